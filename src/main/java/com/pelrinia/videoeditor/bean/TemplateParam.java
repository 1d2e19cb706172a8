/*
 * Response wrapper that pairs a status code with one TemplateBean; its fields are package-private,
 * so classes in this package can set them directly.
 */
package com.pelrinia.videoeditor.bean;

import java.io.Serializable;

public class TemplateParam implements Serializable {

    int code;
    TemplateBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TemplateBean getData() {
        return data;
    }

    public void setData(TemplateBean data) {
        this.data = data;
    }
}
