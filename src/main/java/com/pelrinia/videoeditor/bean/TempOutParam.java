package com.pelrinia.videoeditor.bean;

import java.util.ArrayList;

/**
 * Paged reply of /formwork/list: a code (0 = success) and one page of TemplateBean under "records".
 */
public class TempOutParam {

    private int code;
    private ArrayList<TemplateBean> records;

    public int getCode() {
        return code;
    }

    public ArrayList<TemplateBean> getRecords() {
        return records;
    }
}
