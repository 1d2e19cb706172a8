package app.sdk.core.lib.lockscreen.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.res.ids.ResId;

/**
 * Shows the page title in the title bar once the page is scrolled away from its top.
 */
public class WebScrollListener implements View.OnScrollChangeListener {
    public final Activity activity;

    public WebScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        TextView title = activity.findViewById(ResId.tv_title);
        if (title != null && v instanceof WebView) {
            title.setText(scrollY > 0 ? ((WebView) v).getTitle() : "");
        }
    }
}
