/*
 * Keeps a repeating alarm alive: each broadcast schedules the next one ten minutes ahead for the
 * same "common_alarm" type, then calls KeepManager.wakeup. The type doubles as the PendingIntent
 * request code with FLAG_UPDATE_CURRENT, so each type has one pending alarm that every reschedule
 * replaces.
 */
package com.nx.sdk.coinad.receiver;

import app.ad.log.AdLog;
import app.sdk.core.lib.util.TimeFormatter;
import app.util.StringHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nx.sdk.coinad.activity.CommonEraserActivity;
import com.nx.sdk.coinad.keep.KeepManager;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String TAG = AlarmReceiver.class.getSimpleName();
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A missing extra gives type 0, which is also request code 0.
        int type = intent.getIntExtra("common_alarm", 0);

        // 10 * 60 * 1000 = 600000 ms, ten minutes from now.
        long triggerAtTime = System.currentTimeMillis() + 10 * 60 * 1000;

        AlarmManager manager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PendingIntent pi = createPendingIntent(this.context, type);

            // On API 21 and later this is an alarm clock whose show intent opens
            // CommonEraserActivity; pi is what fires at the trigger time.
            manager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtTime, PendingIntent.getActivity(this.context, 0, new Intent(this.context, CommonEraserActivity.class), 0)), pi);
        } else {
            // setExact exists from API 19; before that only set is available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, createPendingIntent(this.context, type));
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createPendingIntent(this.context, type));
            }

            // On releases before API 21 an ALARM_CHANGED broadcast with alarmSet true goes out
            // after scheduling.
            Intent activityPlanChange = new Intent("android.intent.action.ALARM_CHANGED");
            activityPlanChange.putExtra("alarmSet", true);
            this.context.sendBroadcast(activityPlanChange);
        }

        KeepManager.getInstance(context).wakeup("alarm");
        // The logged time is computed again, so it can differ from triggerAtTime by a few
        // milliseconds.
        AdLog.log(TAG, StringHelper.toBuilder("NEXT ALARM: ").append(TimeFormatter.format(System.currentTimeMillis() + 10 * 60 * 1000)).toString());
    }
    /**
     * Targets this receiver again, so each fired alarm restarts the cycle.
     */
    public final PendingIntent createPendingIntent(Context context, int type) {
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("common_alarm", type);
        return PendingIntent.getBroadcast(context, type, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
