package app.sdk.core.lib.lockscreen.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The lock-screen news page's web view; it tells whether the page is scrolled to its top.
 */
public class ScrollableWebView extends WebView {
    public ScrollableWebView(Context context) {
        super(context);
    }

    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }
}
