package com.pelrinia.videoeditor.activity;

import static com.pelrinia.videoeditor.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nx.sdk.coinad.keep.KeepManager;
import com.nx.sdk.coinad.lockscreen.LockerScreenInfoAreaActivity;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import app.broadcast.ViewReceiver;
import app.lockscreen.info.LockConfigStore;
import app.res.ids.ResId;

/** Splash -> Guide on a first run, Guide's agree -> Main, Splash -> Main later, then the lock screen; Main's tabs; the demo list. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private ShadowApplication app;

    @Before
    public void freshPreferences() throws Exception {
        // The singleton keeps the previous test's preferences object.
        TestSupport.resetPreferences();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunShowsTheGuideWhoseAgreeOpensMainAndLaterRunsGoStraightToMain() throws Exception {
        // KeepManager and the lock-screen switch's store are singletons that outlive each test's Application.
        Field keep = KeepManager.class.getDeclaredField("sInstance");
        keep.setAccessible(true);
        keep.set(null, null);
        LockConfigStore.instance = null;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNull(app.getNextStartedActivity());
        idleFor(3000);
        Intent guide = app.getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        View agree = guideActivity.findViewById(R.id.guide_create);
        agree.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        agree.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPreferences.getInstance().isAgree());

        // Later run: the splash ad has no ids, ends on its error path, and the timeout moves on.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idleFor(3500);
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // From then on the screen going off shows the lock screen, until its menu's switch is turned off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(100);
        Intent lock = app.getNextStartedActivity();
        assertEquals(LockerScreenInfoAreaActivity.class.getName(), lock.getComponent().getClassName());
        LockerScreenInfoAreaActivity page = Robolectric.buildActivity(LockerScreenInfoAreaActivity.class, lock).setup().get();
        page.settingsButton.performClick();
        page.popupWindow.getContentView().findViewById(ResId.setting_switch).performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(100);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void theViewBroadcastBringsMainBackToTheHomeTab() {
        AppPreferences.getInstance().setAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabLayout);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        idleFor(100);
        assertEquals(1, tabs.getSelectedTabPosition());

        main.sendBroadcast(new Intent(ViewReceiver.VIEW_ACTION));
        idleFor(100);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void theDemoScreenListsItsRows() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        RecyclerView rows = demo.findViewById(R.id.recycler_view);
        assertEquals(35, rows.getAdapter().getItemCount());
        assertEquals("item", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }
}
