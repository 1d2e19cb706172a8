package com.pelrinia.videoeditor.bean;

/**
 * Reply of /account/new. The same class is both the wrapper and its "data" (uid and token), so
 * fromJson(json, registerBean.class) fills getData().getUid() and getData().getToken().
 */
public class registerBean extends BaseBean<registerBean> {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
