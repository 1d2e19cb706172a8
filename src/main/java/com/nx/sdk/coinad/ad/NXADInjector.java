package com.nx.sdk.coinad.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nx.sdk.coinad.view.InnerContainer;

/**
 * Adds a close button of the layer's own to an ad.
 */
public class NXADInjector {
    /**
     * Puts a close button in the top corner of the container once delayMs has passed; it takes
     * the ad away.
     */
    public static void wrapFloatClose(final Context context, final ViewGroup container, long delayMs, final String place, final int channel) {
        final TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextSize(18);
        close.setGravity(Gravity.CENTER);
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container instanceof InnerContainer) {
                    ((InnerContainer) container).closeAd();
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        });
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        container.addView(close, params);
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
                close.bringToFront();
            }
        }, delayMs);
    }
}
