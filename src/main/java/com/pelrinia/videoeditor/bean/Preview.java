/*
 * Holds a preview's image and video addresses, plus a dynamic cover that is used only for one
 * coverType.
 */
package com.pelrinia.videoeditor.bean;

import java.io.Serializable;

public class Preview implements Serializable {

    private String image;
    private String video;

    private String dynamic;
    private int coverType;

    public int getCoverType() {
        return coverType;
    }

    /**
     * Returns dynamic only when coverType is 2 and dynamic is set. coverType 2 with a null
     * dynamic, or any other coverType, falls back to image; for example, coverType 1 gives image
     * even when dynamic is set.
     */
    public String getDynamic() {
        return coverType == 2 ? dynamic == null ? getImage() : dynamic : getImage();

    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
