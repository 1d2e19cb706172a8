package app.nativead;

import android.view.View;

/**
 * A native ad's material and its click and impression hooks.
 */
public interface NativeAd {
    boolean isDownloadApp();

    int getDownloadStatus();

    String getImageUrl();

    String getTitle();

    String getDesc();

    String getBrandName();

    void registerView(View view, NativeAdListener listener);

    void handleClick(View view);

    interface NativeAdListener {
        void onAdClick();

        void onADExposed();

        void onADStatusChanged();
    }
}
