package app.helper;

import android.os.Build;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.nx.sdk.coinad.CoinAD;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ad.log.AdLog;

/**
 * Access to the TT ad SDK, stats reporting and device checks for the ad layer.
 */
public class SystemHelper {
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Sends a stats event with the given fields through the analytics agent once CoinAD is set up;
     * before that it is only logged.
     */
    public static void reportStats(String event, JSONObject params) {
        AdLog.log("Stats", event + " " + params);
        if (CoinAD.getInstance() == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, params.opt(key));
        }
        MobclickAgent.onEventObject(CoinAD.getInstance().mApplication, event, map);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
