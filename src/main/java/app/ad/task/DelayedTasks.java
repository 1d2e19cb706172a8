package app.ad.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the ad layer's tasks on the main thread, since they touch views and activities.
 */
public class DelayedTasks {
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
