/*
 * Sends ad and feature events to Umeng MobclickAgent and, for some of them, to SelfReport. Every
 * public report method builds its event map inside a DelayedTasks.post runnable, so work is
 * deferred. Event ids are "0714_" plus the caller's tag plus a suffix; a tag with a comma is split
 * into name and tab. Each map gets key, provider and adtype fields plus the shared base data from
 * getBaseData, which is built once and cached in sBaseData.
 */
package com.nx.sdk.coinad.report;

import app.ad.task.DelayedTasks;
import app.ad.log.AdLog;
import app.util.StringHelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ADReport {
    public static final String TAG = "ADReport";
    public static int sVersionCode;
    /**
     * Built once by getBaseData and returned to every caller; the reports copy it with putAll
     * rather than changing it.
     */
    public static Map sBaseData;
    public static String sVersionName = "";

    public static void reportStart(Context context) {
        SelfReport.reportStart(context);
    }

    public static void reportADShow(final Context context, final String from, final int channel, final int type) {
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                String tab = "";
                String func = StringHelper.toBuilder("0714_").append(from).append("_ad_show").toString();
                final Map map = new HashMap();
                // For from "feed,news" the tab is "news" and func becomes "0714_feed_ad_show";
                // without a comma func stays "0714_" + from + "_ad_show".
                if (!from.isEmpty() && from.contains(",")) {
                    String[] split = from.split(",");
                    tab = split[1];
                    map.put("tab", tab);
                    func = "0714_" + split[0] + "_ad_show";
                }
                map.put("key", func);
                map.put("provider", getChannelString(channel));
                map.put("adtype", getADTypeString(type));
                map.putAll(getBaseData(context));
                AdLog.log("Report", "Map: " + map.toString());
                // The same map is sent under the per-source id and under the two general show ids.
                MobclickAgent.onEventObject(context, func, map);
                MobclickAgent.onEventObject(context, "0714_ad_show", map);
                MobclickAgent.onEventObject(context, "0817_ad_show", map);
                SelfReport.reportFirstAdShow(context, String.valueOf(channel), String.valueOf(type));
                // A tag containing "LockerScreenActivity" also gets the lock-screen first-show
                // report; only an exact "scenes" gets the scene one.
                if (from.contains("LockerScreenActivity")) {
                    SelfReport.reportFirstLockScreenAdShow(context, String.valueOf(channel), String.valueOf(type));
                } else if ("scenes".equals(from)) {
                    SelfReport.reportFirstSceneAdShow(context, String.valueOf(channel), String.valueOf(type));
                }
            }
        });
    }

    public static void reportADClick(final Context context, final String from, final int channel, final int type) {
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                String tab = "";
                String func = StringHelper.toBuilder("0714_").append(from).append("_ad_click").toString();
                final Map map = new HashMap();
                // Same comma split as reportADShow: "feed,news" gives tab "news" and func
                // "0714_feed_ad_click".
                if (!from.isEmpty() && from.contains(",")) {
                    String[] split = from.split(",");
                    tab = split[1];
                    map.put("tab", tab);
                    func = "0714_" + split[0] + "_ad_click";
                }
                map.put("key", func);
                map.put("provider", getChannelString(channel));
                map.put("adtype", getADTypeString(type));
                map.putAll(getBaseData(context));
                AdLog.log("Report", "Map: " + map.toString());
                MobclickAgent.onEventObject(context, func, map);
                MobclickAgent.onEventObject(context, "0714_ad_click", map);
                MobclickAgent.onEventObject(context, "0817_ad_click", map);
                SelfReport.reportFirstAdClick(context, String.valueOf(channel), String.valueOf(type));
            }
        });
    }

    public static void reportADRequestFailed(final Context context, final int channel, final int type) {
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                // Unlike show and click, request results carry no tab and go out under one fixed
                // id only.
                final Map map = new HashMap();
                String func = "0817_ad_request_failed";
                map.put("key", func);
                map.put("provider", getChannelString(channel));
                map.put("adtype", getADTypeString(type));
                map.putAll(getBaseData(context));
                AdLog.log("Report", "Map: " + map.toString());
                MobclickAgent.onEventObject(context, func, map);
            }
        });
    }

    public static void reportADRequestSuccess(final Context context, final int channel, final int type) {
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                final Map map = new HashMap();
                String func = "0817_ad_request_success";
                map.put("key", func);
                map.put("provider", getChannelString(channel));
                map.put("adtype", getADTypeString(type));
                map.putAll(getBaseData(context));
                AdLog.log("Report", "Map: " + map.toString());
                MobclickAgent.onEventObject(context, func, map);
            }
        });
    }

    public static void reportFunc(final Context context, final String key) {
        // A null or empty key is dropped before anything is posted.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                final Map map = new HashMap();
                String func;
                // For key "weather,today" the tab is "today" and func is "0714_weather"; without a
                // comma func is "0714_" + key.
                if (!key.isEmpty() && key.contains(",")) {
                    String[] split = key.split(",");
                    String tab = split[1];
                    map.put("tab", tab);
                    func = "0714_" + split[0];
                } else {
                    func = StringHelper.toBuilder("0714_").append(key).toString();
                }
                map.put("key", func);
                map.put("time", 1);
                map.putAll(getBaseData(context));
                AdLog.log("Report", "Func Map: " + map.toString());
                MobclickAgent.onEventObject(context, func, map);
                // SelfReport is called only for the exact keys "lockscreen_show" and
                // "scenes_show".
                if (key.equals("lockscreen_show"))
                    SelfReport.reportLockScreenShow(context);
                else if (key.equals("scenes_show"))
                    SelfReport.reportSceneShow(context);
            }
        });


    }

    public static void UmengShowReport(Context context) {
    }
    public static void Umeng12HourShowReport(Context context) {
    }
    /**
     * Groups numeric ad types into format names, for example 15 gives "fullvideo" and 26 gives
     * "reward"; unknown types give an empty string.
     */
    public static String getADTypeString(int type) {
        switch (type) {
            case 1:
            case 2:
            case 11:
            case 21:
            case 31:
            case 41:
                return "express";
            case 7:
            case 17:
            case 27:
            case 37:
                return "splash";
            case 5:
            case 15:
            case 25:
            case 35:
            case 45:
                return "fullvideo";
            case 4:
            case 14:
            case 24:
                return "interstitial";
            case 6:
            case 16:
            case 26:
            case 36:
                return "reward";
            default:
                return "";
        }
    }

    /**
     * Maps channel 0 to 4 to short provider codes; any other value gives an empty string.
     */
    public static String getChannelString(int channel) {
        switch (channel) {
            case 3:
                return "ks";
            case 4:
                return "yz";
            case 0:
                return "tt";
            case 2:
                return "du";
            case 1:
                return "qq";
            default:
                return "";
        }
    }

    /**
     * Version info is loaded before the map is first built, and the values in place then stay
     * cached for the life of the process.
     */
    public static Map<String, String> getBaseData(Context context) {
        initVersion(context);
        if (sBaseData == null) {
            sBaseData = new HashMap();
            sBaseData.put("manufacturer", Build.MANUFACTURER);
            sBaseData.put("model", Build.MODEL);
            sBaseData.put("build", String.valueOf(Build.VERSION.SDK_INT));
            sBaseData.put("os", String.valueOf(Build.VERSION.RELEASE));
            sBaseData.put("versionname", sVersionName);
            sBaseData.put("versioncode", String.valueOf(sVersionCode));
        }
        return sBaseData;
    }

    public static void initVersion(Context context) {
        // The package lookup runs again on each call until both version code and name are set; a
        // failed lookup leaves code 0 and name "".
        if (sVersionCode == 0 || TextUtils.isEmpty(sVersionName)) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                sVersionCode = info.versionCode;
                sVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

    }
}
