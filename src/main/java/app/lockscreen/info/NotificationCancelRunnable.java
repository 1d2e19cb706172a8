/*
 * A Runnable that cancels the notification with the fixed id 58650 through the given
 * NotificationManager when it runs.
 */
package app.lockscreen.info;

import android.app.NotificationManager;

public final class NotificationCancelRunnable implements Runnable {
    public final NotificationManager notificationManager;

    public NotificationCancelRunnable(final NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @Override
    public void run() {
        notificationManager.cancel(58650);
    }
}
