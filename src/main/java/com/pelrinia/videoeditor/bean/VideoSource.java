package com.pelrinia.videoeditor.bean;

import java.io.Serializable;

/**
 * The file of a template clip, relative to the template's folder.
 */
public class VideoSource implements Serializable {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
