package res.sdk.lock.ids;

import com.pelrinia.videoeditor.R;

/**
 * Layout ids of the lock-screen pages.
 */
public final class LayoutRes {
    public final static int nx_lockscreen_activity_webview = R.layout.nx_lockscreen_activity_webview;
}
