// Stand-in for the Kuaishou ad SDK: hands out a load manager whose every request answers onError (no ad).
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {
    private static final int NO_AD = 40003;
    private static final String MESSAGE = "no ad (stand-in SDK)";

    private static final KsLoadManager MANAGER = new KsLoadManager() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }
    };

    public static KsLoadManager getLoadManager() {
        return MANAGER;
    }
}
