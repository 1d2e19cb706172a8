/*
 * Forwards every received broadcast to a single ViewListener, whatever its action. VIEW_ACTION
 * names the action for registration, but onReceive does not check it.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ViewReceiver extends BroadcastReceiver {
    private ViewListener viewListener;
    public static String VIEW_ACTION = "com.showtime.intent.view";

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != viewListener) {
            viewListener.onView();
        }
    }

    public interface ViewListener {
        void onView();
    }
}
