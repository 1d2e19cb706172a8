package com.pelrinia.videoeditor.bean;

/**
 * One home banner. bannerType 10 opens a template ("template_preview_view") or a template list
 * ("template_list_view") named by uri, with the id in the JSON text param; 11 opens uri in the
 * in-app browser and 21 in the external one. Only banners with version 0 or below are shown.
 */
public class ShuffleBean {

    private int id;
    private String name;
    private String coverUrl;
    private int bannerType;
    private String uri;
    private String param;
    private int version;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getUri() {
        return uri;
    }

    public String getParam() {
        return param;
    }

    public int getVersion() {
        return version;
    }
}
