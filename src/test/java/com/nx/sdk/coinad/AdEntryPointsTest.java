package com.nx.sdk.coinad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nx.sdk.coinad.activity.ActivityMonitor;
import com.nx.sdk.coinad.ad.NXExpressAD;
import com.nx.sdk.coinad.ad.NXRewardAD;
import com.nx.sdk.coinad.ad.NXSplashAD;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;
import com.nx.sdk.coinad.listener.NXSplashADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.nx.sdk.coinad.report.UMengReport;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad entry points the screens call, with no ad ids (IDLoader's library is absent): each runs
 * from its constructor to the listener's no-ad callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEntryPointsTest {
    private Application app;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    /** A listener of the given type that records the names of the callbacks it gets. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashEndsOnOnError() {
        NXSplashAD splash = new NXSplashAD(activity, new TextView(activity), 5000, 1080, 1920);
        splash.setADListener(recorder(NXSplashADListener.class));
        splash.show(new FrameLayout(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onError"), calls);
        assertEquals(-1, splash.getChannel());
    }

    @Test
    public void rewardFillsToOnErrorAndStaysLocked() {
        NXRewardAD reward = new NXRewardAD(app, "");
        reward.setAdListener(recorder(NXRewardADListener.class));
        reward.fill();
        assertFalse(reward.cached());
        reward.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onError", "onError"), calls);
        assertEquals(-1, reward.getType());
    }

    @Test
    public void expressRowShowEndsOnOnError() {
        NXExpressAD express = new NXExpressAD(app, 360f, "HomeTabFragment");
        express.setAdListener(recorder(NXADListener.class));
        FrameLayout row = new FrameLayout(activity);
        express.fill(row);
        express.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onError"), calls);
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void channelWalkFollowsTheSelectedOrderAndEndsAtMinusOne() throws Exception {
        ADManager manager = new ADManager(app);
        assertFalse(manager.isPlaceEnabled("6"));
        assertTrue(manager.getAdID(0, 6).isEmpty());
        assertEquals(-1, manager.getFirstADChannel("6"));

        manager.mOrders = new JSONArray("[{\"6\":[3,1,3,0]}, {\"6\":[2]}]");
        manager.setSelector(0);
        assertTrue(manager.isPlaceEnabled("6"));
        assertFalse(manager.isPlaceEnabled("7"));
        assertEquals(3, manager.getFirstADChannel("6"));
        assertEquals(1, manager.getNextADChannel(3, "6"));
        assertEquals(0, manager.getNextADChannel(1, "6"));
        assertEquals(-1, manager.getNextADChannel(0, "6"));

        // the NX classes' walk: skip channels without an app id; -1 ends it
        int ch = manager.getFirstADChannel("6");
        while (!manager.isChannelEnabled(ch)) {
            ch = manager.getNextADChannel(ch, "6");
        }
        assertEquals(-1, ch);
        manager.mAppIds[1] = "app";
        ch = manager.getFirstADChannel("6");
        while (!manager.isChannelEnabled(ch)) {
            ch = manager.getNextADChannel(ch, "6");
        }
        assertEquals(1, ch);

        manager.setSelector(1);
        assertEquals(2, manager.getFirstADChannel("6"));
        assertEquals(-1, manager.getNextADChannel(2, "6"));
    }

    @Test
    public void adEventsCarryPlaceTabProviderAndType() throws Exception {
        ADReport.reportADShow(app, "HomeTabFragment,hot", 0, 26);
        ADReport.reportADClick(app, "home", 3, 1);
        ADReport.reportADRequestFailed(app, 2, 27);
        ADReport.reportFunc(app, "");
        shadowOf(Looper.getMainLooper()).idle();
        UMengReport.send(app, "open_editor");
        for (int i = 0; i < 50 && events().size() < 8; i++) {
            Thread.sleep(20);
        }
        List<String> events = events();
        assertTrue(events.get(0), events.get(0).startsWith("event 0714_HomeTabFragment_ad_show {"));
        assertTrue(events.get(0).contains("tab=hot") && events.get(0).contains("provider=tt")
                && events.get(0).contains("adtype=reward") && events.get(0).contains("model="));
        assertTrue(events.get(1).startsWith("event 0714_ad_show {"));
        assertTrue(events.get(2).startsWith("event 0817_ad_show {"));
        assertTrue(events.get(3), events.get(3).startsWith("event 0714_home_ad_click {"));
        assertTrue(events.get(3).contains("provider=ks") && events.get(3).contains("adtype=express"));
        assertFalse(events.get(3).contains("tab="));
        assertTrue(events.get(6), events.get(6).contains("0817_ad_request_failed")
                && events.get(6).contains("provider=du") && events.get(6).contains("adtype=splash"));
        assertEquals("event open_editor", events.get(events.size() - 1));
    }

    @Test
    public void coinAdInitSetsUpMonitorAndReportsStart() throws Exception {
        // The instance lives on across tests while each test gets a new Application.
        java.lang.reflect.Field instance = CoinAD.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        CoinAD.init(app);
        ADManager.getInstance(app).setSelector(0);
        CoinAD.getInstance().initUM("key");
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(front, ActivityMonitor.getInstance().getCurrentActivity());
        assertFalse(ADManager.getInstance(app).isPlaceEnabled("7"));
        assertFalse(CoinAD.getInstance().needShowClose("1", 0));
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MobclickAgent.TAG)) {
            if (item.msg.startsWith("event 0") || item.msg.equals("event open_editor")) {
                out.add(item.msg);
            }
        }
        return out;
    }
}
