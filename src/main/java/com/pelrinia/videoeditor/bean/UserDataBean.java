/*
 * Holds a signed-in user's data: three account-binding flags, nickname, token, uid and the
 * ownFormworks list of strings. There is no validation and no link between the fields.
 */
package com.pelrinia.videoeditor.bean;

import java.util.ArrayList;

public class UserDataBean {

    private boolean appleBind;
    private boolean facebookBind;
    private boolean googleBind;
    private String nickname;
    private String token;
    private String uid;
    /**
     * Declared as the concrete ArrayList type, so the setter accepts only an ArrayList and not any
     * List.
     */
    private ArrayList<String> ownFormworks;

    public boolean getAppleBind() {
        return appleBind;
    }

    public boolean getFacebookBind() {
        return facebookBind;
    }

    public boolean getGoogleBind() {
        return googleBind;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the stored list itself; it stays null until setOwnFormworks is called.
     */
    public ArrayList<String> getOwnFormworks() {
        return ownFormworks;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAppleBind(boolean appleBind) {
        this.appleBind = appleBind;
    }

    public void setFacebookBind(boolean facebookBind) {
        this.facebookBind = facebookBind;
    }

    public void setGoogleBind(boolean googleBind) {
        this.googleBind = googleBind;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOwnFormworks(ArrayList<String> ownFormworks) {
        this.ownFormworks = ownFormworks;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
