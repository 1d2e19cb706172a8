// Stand-in for the ByteDance (Pangle) ad SDK: hands out the plain ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }
    };

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Every request ends, a moment later on the main thread, in the listener's onError: no ad is filled. */
    static class NoFillAdNative implements TTAdNative {
        private static final int NO_AD = 20001;
        private static final String MESSAGE = "no ad (stand-in SDK)";
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot slot, final NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadInteractionExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }

        @Override
        public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
            handler.post(() -> listener.onError(NO_AD, MESSAGE));
        }
    }
}
