package com.pelrinia.videoeditor.bean;

/**
 * A photo or video found on the device. type is 0 for an image and 1 for a video.
 */
public class MediaBean {

    private int id;
    private String name;
    private String path;
    private long size;
    private long duration;
    private int type;

    public MediaBean(int id, String name, String path, long size, long duration, int type) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.type = type;
    }

    public MediaBean(String name, String path, long size, int type) {
        this(0, name, path, size, 0, type);
    }

    public MediaBean(int id, String name, String path, long duration, int type) {
        this(id, name, path, 0, duration, type);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }
}
