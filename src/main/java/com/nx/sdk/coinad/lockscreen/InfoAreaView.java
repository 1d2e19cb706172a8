package com.nx.sdk.coinad.lockscreen;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * The lock screen's info area: the time and the date. A tap on it goes to the click callback.
 */
public class InfoAreaView extends LinearLayout {
    public interface ClickCallback {
        void onItemClick(View view);
    }

    public TextView timeView;
    public TextView dateView;
    public ClickCallback clickCallback;

    public InfoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        timeView = new TextView(context);
        timeView.setTextSize(48);
        dateView = new TextView(context);
        addView(timeView);
        addView(dateView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onItemClick(v);
                }
            }
        });
        update();
    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    public void update() {
        Date now = new Date();
        timeView.setText(DateFormat.getTimeFormat(getContext()).format(now));
        dateView.setText(DateFormat.getLongDateFormat(getContext()).format(now));
    }
}
