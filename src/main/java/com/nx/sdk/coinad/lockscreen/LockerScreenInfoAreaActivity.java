package com.nx.sdk.coinad.lockscreen;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.nx.sdk.coinad.ad.NXCpuAD;
import com.nx.sdk.coinad.report.ADReport;
import com.pelrinia.videoeditor.R;

import app.lockscreen.info.InfoAreaHideListener;
import app.lockscreen.info.InfoAreaTouchListener;
import app.lockscreen.info.MoreMenuClickListener;

/**
 * The lock screen: the info area and a settings menu over the news feed. Swiping the feed aside
 * (InfoAreaTouchListener) unlocks; a tap on the info area lets the page close when the user
 * leaves it.
 */
public class LockerScreenInfoAreaActivity extends FragmentActivity {
    public static final String TAG = "LockerScreenInfoArea";

    public View firstScreenArea;
    public View settingsButton;
    public View cpuContainer;
    public InfoAreaView infoAreaView;
    public PopupWindow popupWindow;
    public int pendingCountX;
    public int pendingCountY;
    public int pendingCountZ;
    public int pendingCountA;
    public long lastShowTime;
    public boolean recentAppsFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.nx_lockscreen_activity_info_area);
        firstScreenArea = findViewById(R.id.nx_first_screen_area);
        settingsButton = findViewById(R.id.nx_settings_button);
        cpuContainer = findViewById(R.id.nx_cpu_container);
        infoAreaView = findViewById(R.id.nx_info_area);

        cpuContainer.setOnTouchListener(new InfoAreaTouchListener(this));
        settingsButton.setOnClickListener(new MoreMenuClickListener(this));
        infoAreaView.setClickCallback(new InfoAreaHideListener(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.nx_cpu_container, new NXCpuAD()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        infoAreaView.update();
        ADReport.reportFunc(this, "lockscreen_show");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recentAppsFlag) {
            finish();
        }
    }

    public static void setRecentAppsFlag(LockerScreenInfoAreaActivity activity, boolean flag) {
        activity.recentAppsFlag = flag;
    }

    public void onUnlock() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        finish();
    }
}
