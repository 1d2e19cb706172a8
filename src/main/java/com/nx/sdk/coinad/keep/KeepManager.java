package com.nx.sdk.coinad.keep;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.nx.sdk.coinad.lockscreen.LockerScreenInfoAreaActivity;
import com.nx.sdk.coinad.receiver.AlarmReceiver;

import app.ad.log.AdLog;
import app.lockscreen.info.AdCallbacks;

/**
 * Keeps the app's background work alive: initSyncAccount starts the alarm that AlarmReceiver
 * re-arms every 10 minutes, and each wake-up is recorded with its reason. It also shows the lock
 * screen each time the screen goes off, while its switch is on.
 */
public class KeepManager {
    public static final String TAG = "KeepManager";
    public static final String PREFS = "nx_keep";
    public static final long ALARM_INTERVAL = 10 * 60 * 1000;

    private static KeepManager sInstance;

    public Context mContext;
    public BroadcastReceiver screenOffReceiver;

    public KeepManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized KeepManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KeepManager(context);
        }
        return sInstance;
    }

    public void initSyncAccount(Activity activity) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("common_alarm", 0);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_INTERVAL, pi);
        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AdCallbacks.getInstance().isSwitchOn()) {
                        context.startActivity(new Intent(context, LockerScreenInfoAreaActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            };
            mContext.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        wakeup("start");
    }

    public void wakeup(String reason) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putString("last_reason", reason)
                .putLong("last_time", System.currentTimeMillis())
                .putInt("count", prefs.getInt("count", 0) + 1)
                .apply();
        AdLog.log(TAG, "wakeup: " + reason);
    }

    public String getLastWakeupReason() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("last_reason", "");
    }
}
