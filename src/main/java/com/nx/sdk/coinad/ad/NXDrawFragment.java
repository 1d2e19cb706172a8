package com.nx.sdk.coinad.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nx.sdk.coinad.ad.draw.DrawADData;

import ad.wrapper.DrawAdCache;

/**
 * The video tab of the news feed: a full-page draw video ad from DrawAdCache, taken each time the
 * tab comes to the front (the page stays empty while the cache has none).
 */
public class NXDrawFragment extends Fragment {
    public FrameLayout mContainer;
    public DrawADData mData;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        DrawADData data = DrawAdCache.getInstance(requireContext()).takeAd();
        if (data == null) {
            return;
        }
        if (mData != null) {
            mData.ad.destroy();
        }
        mData = data;
        View view = data.view != null ? data.view : data.ad.getExpressAdView();
        if (view != null && view.getParent() == null) {
            data.ad.setCanInterruptVideoPlay(true);
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null) {
            mData.ad.destroy();
            mData = null;
        }
    }
}
