package sdk.ad.internal.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad layer's settings, a JSON object kept in the app's preferences (edited in NXRemoteActivity).
 * config is null while none is stored; each getter then answers its default.
 */
public class AdConfigHolder {
    public static final String PREFS = "nx_ad_config";
    public static final String KEY_CONFIG = "config";
    public static final int DEFAULT_REFRESH_INTERVAL = 4000;

    private static AdConfigHolder sInstance;

    public Context context;
    public JSONObject config;

    public AdConfigHolder(Context context) {
        this.context = context.getApplicationContext();
        String stored = getPreferences().getString(KEY_CONFIG, "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                config = new JSONObject(stored);
            } catch (JSONException e) {
                config = null;
            }
        }
    }

    public static synchronized AdConfigHolder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdConfigHolder(context);
        }
        return sInstance;
    }

    /**
     * Stores a new config; an empty text clears it. Returns false, keeping the old config, when
     * the text is not a JSON object.
     */
    public boolean save(String json) {
        JSONObject parsed = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                parsed = new JSONObject(json);
            } catch (JSONException e) {
                return false;
            }
        }
        config = parsed;
        getPreferences().edit().putString(KEY_CONFIG, parsed == null ? "" : parsed.toString()).apply();
        return true;
    }

    /** Milliseconds between two ads of a carousel. */
    public int getRefreshInterval() {
        return config == null ? DEFAULT_REFRESH_INTERVAL : config.optInt("refresh_interval", DEFAULT_REFRESH_INTERVAL);
    }

    /** Which news feed the news tabs use: 2 for the provider tabs, else the DU tabs. */
    public int getAdProvider() {
        return config == null ? 0 : config.optInt("ad_provider", 0);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
