package com.nx.sdk.coinad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nx.sdk.coinad.activity.CommonEraserActivity;
import com.nx.sdk.coinad.keep.KeepManager;
import com.nx.sdk.coinad.lockscreen.news.WebViewActivity;
import com.nx.sdk.coinad.receiver.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class LockScreenPartsTest {

    @Test
    public void newsPageLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://localhost/news/1.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://localhost/news/1.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void alarmReArmsInTenMinutesAndWakesKeepManager() {
        Application app = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("common_alarm", 3));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        assertTrue(next.getTriggerAtMs() >= before + 10 * 60 * 1000);
        ShadowPendingIntent operation = shadowOf(next.operation);
        assertTrue(operation.isBroadcastIntent());
        assertEquals(AlarmReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
        assertEquals(3, operation.getSavedIntent().getIntExtra("common_alarm", 0));
        assertEquals(CommonEraserActivity.class.getName(),
                shadowOf(next.getAlarmClockInfo().getShowIntent()).getSavedIntent().getComponent().getClassName());
        assertEquals("alarm", KeepManager.getInstance(app).getLastWakeupReason());
    }
}
