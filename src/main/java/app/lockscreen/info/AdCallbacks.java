package app.lockscreen.info;

import com.nx.sdk.coinad.CoinAD;

/**
 * The lock-screen news switch of the settings menu, kept in LockConfigStore ("lock_normal_switch",
 * on by default).
 */
public class AdCallbacks {
    private static final AdCallbacks INSTANCE = new AdCallbacks();

    public static AdCallbacks getInstance() {
        return INSTANCE;
    }

    public boolean isSwitchOn() {
        return store().getPreferences().getBoolean("lock_normal_switch", true);
    }

    public void toggleSwitch() {
        store().setNormalSwitch(!isSwitchOn());
    }

    private LockConfigStore store() {
        return LockConfigStore.getInstance(CoinAD.getInstance().mApplication);
    }
}
