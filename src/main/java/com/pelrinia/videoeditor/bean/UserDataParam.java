/*
 * Response wrapper that pairs a status code with a UserDataBean; unlike TemplateParam it does not
 * implement Serializable.
 */
package com.pelrinia.videoeditor.bean;

public class UserDataParam {

    int code;
    UserDataBean data;

    public int getCode() {
        return code;
    }

    public UserDataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserDataBean data) {
        this.data = data;
    }
}
