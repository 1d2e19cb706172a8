package com.pelrinia.videoeditor.bean;

import java.util.ArrayList;

/**
 * Paged reply of /banner/list: a code (0 = success) and one page of ShuffleBean under "records".
 */
public class BannerParam {

    private int code;
    private ArrayList<ShuffleBean> records;

    public int getCode() {
        return code;
    }

    public ArrayList<ShuffleBean> getRecords() {
        return records;
    }
}
