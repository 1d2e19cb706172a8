package sdk.ad.internal.core.wrapper;

import android.content.Context;

import com.nx.sdk.coinad.manager.ADManager;

import java.util.ArrayList;
import java.util.List;

import ad.wrapper.InteractionAdWrapper;

/**
 * Process-wide store of TT interaction ads (channel 0) loaded ahead of their show. An ad stays in
 * cachedAds until it has been shown (NXInterstitialAD removes it then).
 */
public class InterstitialCache {
    public static final int SIZE = 2;

    private static InterstitialCache sInstance;

    public Context context;
    public List<InteractionAdWrapper> cachedAds = new ArrayList<>();
    public long fillTime;

    public InterstitialCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InterstitialCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InterstitialCache(context);
            sInstance.fill();
        }
        return sInstance;
    }

    /**
     * The first cached ad, or null (then a fill starts).
     */
    public InteractionAdWrapper take() {
        if (cachedAds.isEmpty()) {
            fill();
            return null;
        }
        return cachedAds.get(0);
    }

    /**
     * Loads ads up to SIZE while channel 0 is on and has interaction ids.
     */
    public void fill() {
        ADManager manager = ADManager.getInstance(context);
        if (!manager.isChannelEnabled(0) || manager.getAdID(0, 4).isEmpty()) {
            return;
        }
        while (cachedAds.size() < SIZE) {
            InteractionAdWrapper ad = new InteractionAdWrapper(context);
            ad.initWith(context);
            cachedAds.add(ad);
        }
        fillTime = System.currentTimeMillis();
    }
}
