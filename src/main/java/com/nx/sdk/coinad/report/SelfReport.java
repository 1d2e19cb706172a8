package com.nx.sdk.coinad.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad layer's own milestones: app starts, and the first ad shown or clicked on this device
 * (each "first" is sent once, remembered in preferences), plus lock-screen and scene shows.
 */
public class SelfReport {
    public static final String PREFS = "nx_self_report";

    public static void reportStart(Context context) {
        SharedPreferences prefs = prefs(context);
        int starts = prefs.getInt("starts", 0) + 1;
        prefs.edit().putInt("starts", starts).apply();
        Map<String, Object> map = new HashMap<>();
        map.put("starts", starts);
        MobclickAgent.onEventObject(context, "self_start", map);
    }

    public static void reportFirstAdShow(Context context, String channel, String type) {
        reportFirst(context, "self_first_ad_show", channel, type);
    }

    public static void reportFirstAdClick(Context context, String channel, String type) {
        reportFirst(context, "self_first_ad_click", channel, type);
    }

    public static void reportFirstLockScreenAdShow(Context context, String channel, String type) {
        reportFirst(context, "self_first_lockscreen_ad_show", channel, type);
    }

    public static void reportFirstSceneAdShow(Context context, String channel, String type) {
        reportFirst(context, "self_first_scene_ad_show", channel, type);
    }

    public static void reportLockScreenShow(Context context) {
        MobclickAgent.onEvent(context, "self_lockscreen_show");
    }

    public static void reportSceneShow(Context context) {
        MobclickAgent.onEvent(context, "self_scene_show");
    }

    private static void reportFirst(Context context, String event, String channel, String type) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(event, false)) {
            return;
        }
        prefs.edit().putBoolean(event, true).apply();
        Map<String, Object> map = new HashMap<>();
        map.put("provider", ADReport.getChannelString(Integer.parseInt(channel)));
        map.put("adtype", ADReport.getADTypeString(Integer.parseInt(type)));
        MobclickAgent.onEventObject(context, event, map);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
