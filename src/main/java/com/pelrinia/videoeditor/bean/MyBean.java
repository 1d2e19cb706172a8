package com.pelrinia.videoeditor.bean;

/**
 * One of the user's uploaded works (/opus): its id, name, cover and video URLs, share code and
 * the template it was made from.
 */
public class MyBean {

    private int id;
    private String name;
    private String cover;
    private String video;
    private String shortCode;
    private TemplateBean formwork;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }

    public String getShortCode() {
        return shortCode;
    }

    public TemplateBean getFormwork() {
        return formwork;
    }
}
