/*
 * Sets up process-wide state at application start. onCreate records the screen size and the
 * application context in static fields. It then sets up the thread helper, the API client,
 * analytics, the ad SDK, FFmpeg and zip logging, and the activity stack, and finally derives
 * languageCode from the locale. Other code reads these static fields, which hold their defaults
 * (sizes 0, "zhs", "86") until onCreate has run.
 */
package com.pelrinia.videoeditor.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.leo618.zip.ZipManager;
import com.nx.sdk.coinad.CoinAD;
import com.nx.sdk.coinad.manager.ADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import app.download.ActivityStack;
import app.thread.ThreadHelper;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.Locale;

public class MyApplication extends Application {

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static Context appContext;

    public static String languageCode = "zhs";
    public static String phoneAreaCode = "86";

    /**
     * Returns a two-slot array holding the device id and the MAC address; a null context, or any
     * exception, leaves the unfilled slots null instead of failing.
     */
    public static String[] getDeviceIds(Context context) {
        String[] deviceIds = new String[2];
        try {
            if (context != null) {
                String deviceId = DeviceConfig.getDeviceIdForGeneral(context);
                deviceIds[0] = deviceId;
                String mac = DeviceConfig.getMac(context);
                deviceIds[1] = mac;
            }
        } catch (Exception e) {
        }
        return deviceIds;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ThreadHelper.init(this);
        // appContext has to be assigned here, before ApiClient is built from it on the next line;
        // swapping the two lines would pass null.
        appContext = getApplicationContext();

        new ApiClient(MyApplication.appContext);

        UMConfigure.init(getApplicationContext(), getResources().getString(R.string.umeng_config_id), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        UMConfigure.setProcessEvent(true);

        CoinAD.init(this);
        ADManager.getInstance(this).setSelector(0);
        CoinAD.getInstance().initUM(getResources().getString(R.string.umeng_config_id));

        RxFFmpegInvoke.getInstance().setDebug(false);
        ActivityStack.initialize(this.getApplicationContext());

        ZipManager.debug(false);
        // The language comes from the resources configuration, but the country comes from
        // Locale.getDefault(). Traced cases: "zh" with country CN gives "zhs", "zh" with TW gives
        // "zht", "in" becomes "id", and any other code, such as "en", is used as it is.
        String languageCode2 = getResources().getConfiguration().locale.getLanguage();

        if (languageCode2.contains("zh")) {
            if (Locale.getDefault().getCountry().toUpperCase().contains("CN")) {
                languageCode = "zhs";
            } else {
                languageCode = "zht";
            }
        } else if (languageCode2.equals("in")) {
            languageCode = "id";
        } else {
            languageCode = languageCode2;
        }
        MultiDex.install(this);

        getDeviceIds(this);

        Log.d("TAG", "onCreate: ");
    }
}
