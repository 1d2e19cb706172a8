package com.pelrinia.videoeditor.bean;

import java.io.Serializable;

/**
 * One template label (a home tab): id and display name.
 */
public class ListBean implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
