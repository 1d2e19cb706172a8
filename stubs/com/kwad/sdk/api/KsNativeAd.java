// Stand-in for the Kuaishou ad SDK.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface KsNativeAd {
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    String getAdDescription();

    String getActionDescription();

    float getAppScore();

    String getAppDownloadCountDes();

    int getInteractionType();

    String getAppIconUrl();

    String getAppName();

    void setDownloadListener(KsAppDownloadListener listener);

    int getMaterialType();

    View getVideoView(Context context, boolean muted);

    List<KsImage> getImageList();

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
