package com.pelrinia.videoeditor.bean;

import java.util.ArrayList;

/**
 * Paged reply of /opus: a code (0 = success) and one page of MyBean under "records".
 */
public class MyOutParam {

    private int code;
    private ArrayList<MyBean> records;

    public int getCode() {
        return code;
    }

    public ArrayList<MyBean> getRecords() {
        return records;
    }
}
