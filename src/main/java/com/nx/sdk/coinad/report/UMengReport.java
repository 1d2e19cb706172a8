/*
 * Sends a named Umeng event on a new thread per call, logging the name first.
 */
package com.nx.sdk.coinad.report;

import app.ad.log.AdLog;
import app.util.StringHelper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMengReport {
    public static void send(final Context context,final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdLog.log("Report", StringHelper.toBuilder("---------------").append(name).toString());
                MobclickAgent.onEvent(context, name);
            }
        }).start();
    }
}
