/*
 * Stores small app settings in one private SharedPreferences file named "data" and exposes typed
 * getters and setters over it: token, uid, country, label, an agree flag, a click flag and an
 * integer-to-string template map. Callers get one shared instance from getInstance. Every setter
 * writes with apply, so the disk write happens in the background while reads through the same
 * preferences object see the new value at once.
 */
package com.pelrinia.videoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrinia.videoeditor.base.MyApplication;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    private final SharedPreferences prefs;
    private static AppPreferences instance;

    /**
     * MyApplication.appContext must be set before the first construction, because the preferences
     * file is opened here.
     */
    public AppPreferences() {
        prefs = MyApplication.appContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the constructor is
     * still public, and other instances it makes open the same named file.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }


    /**
     * Rebuilds the map from the JSON object saved by setTemplate and turns each string key back
     * into an Integer, e.g. {"3":"abc"} gives {3="abc"}. With nothing saved it returns an empty
     * map; bad JSON or a non-numeric key is caught and makes it return null.
     */
    public HashMap<Integer, String> getTemplate() {
        try {
            String template = prefs.getString("template", "{}");
            JSONObject o = new JSONObject(template);
            HashMap<Integer, String> hashMap = new HashMap<>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                String id = o.getString(key);
                hashMap.put(Integer.parseInt(key), id);
            }
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the whole saved template with the given map, writing each key as its decimal string
     * so getTemplate can parse it back.
     */
    public void setTemplate(HashMap<Integer, String> hashMap) {
        try {
            JSONObject o = new JSONObject();
            for (Integer key : hashMap.keySet()) {
                o.put(String.valueOf(key), hashMap.get(key));
            }
            prefs.edit().putString("template", o.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when nothing has been saved; the other string getters use the same
     * default, and the boolean getters default to false.
     */
    public String getAppToken() {
        return prefs.getString("app_token", "");
    }

    public void setAppToken(String token) {
        prefs.edit().putString("app_token", token).apply();
    }

    public String getAppUid() {
        return prefs.getString("app_uid", "");
    }

    public boolean isAgree() {
        return prefs.getBoolean("agree", false);
    }

    public void setAgree(boolean agree) {
        prefs.edit().putBoolean("agree", agree).apply();
    }

    public void setAppUid(String uid) {
        prefs.edit().putString("app_uid", uid).apply();
    }

    public String getCountry() {
        return prefs.getString("country", "");
    }

    public void setCountry(String key) {
        prefs.edit().putString("country", key).apply();
    }

    public boolean isClickCreateNowStatus() {
        return prefs.getBoolean("clickCreateNowStatus", false);
    }

    public void setClickCreateNowStatus(boolean status) {
        prefs.edit().putBoolean("clickCreateNowStatus", status).apply();
    }

    public String getLabel() {
        return prefs.getString("label", "");
    }

    public void setLabel(String label) {
        prefs.edit().putString("label", label).apply();
    }
}
