/*
 * A process-wide singleton wrapping the private "lock_configs_sp" preferences. It stores a
 * write-once default lock config string and the normal-switch flag. It also serves the per-charger
 * charge counters that ChargeTimeEstimator writes directly through getPreferences.
 */
package app.lockscreen.info;

import android.content.Context;
import android.content.SharedPreferences;

public class LockConfigStore {
    private final static String K_DL = "k_default_lock_config";

    public static LockConfigStore instance;

    public Context context;

    public SharedPreferences prefs;

    /**
     * Returns "{}" when nothing has been saved. setDefaultLockConfig uses that same value to mean
     * unset.
     */
    public String getDefaultLockConfig() {
        SharedPreferences preferences = getPreferences();
        return preferences.getString(K_DL, "{}");
    }

    /**
     * Write-once: a "{}" argument is ignored, and any stored value other than "{}" is never
     * replaced. Saving "{\"a\":1}" twice stores it the first time only.
     */
    public void setDefaultLockConfig(String json) {
        if ("{}".equals(json) || !"{}".equals(getDefaultLockConfig())) {
            return;
        }
        getPreferences().edit().putString(K_DL, json).apply();
    }

    public LockConfigStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LockConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LockConfigStore.class) {
                if (instance == null) {
                    instance = new LockConfigStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setNormalSwitch(boolean value) {
        getPreferences().edit().putBoolean("lock_normal_switch", value).apply();
    }

    /**
     * Returns {levelCount, time}. The time is stored divided by 1000 and multiplied back here, so
     * 660 becomes 660000. Plug types other than 1 or 2 get {0, 0}.
     */
    public long[] getChargeCounters(int plug, boolean isScreenOn) {
        SharedPreferences spf = getPreferences();
        long[] counters = new long[]{0, 0};
        if (plug == 2) {
            if (isScreenOn) {
                counters[0] = spf.getLong("usb_screenon_count", 0);
                counters[1] = spf.getLong("usb_screenon_time", 0);
            } else {
                counters[0] = spf.getLong("usb_screenoff_count", 0);
                counters[1] = spf.getLong("usb_screenoff_time", 0);
            }
        } else if (plug == 1) {
            if (isScreenOn) {
                counters[0] = spf.getLong("ac_screenon_count", 0);
                counters[1] = spf.getLong("ac_screenon_time", 0);
            } else {
                counters[0] = spf.getLong("ac_screenoff_count", 0);
                counters[1] = spf.getLong("ac_screenoff_time", 0);
            }
        }
        counters[1] *= 1000;
        return counters;
    }

    /**
     * Opens the preferences file on first use, guarded by a double-checked lock on this instance.
     */
    public final SharedPreferences getPreferences() {
        if (prefs == null) {
            synchronized (LockConfigStore.this) {
                if (prefs == null) {
                    prefs = this.context.getSharedPreferences("lock_configs_sp", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

}
