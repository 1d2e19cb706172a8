package app.thread;

import android.util.Log;

/**
 * Wraps a task posted while ApiConfig.isDownloading (the debug flag) is set. It keeps the stack of
 * the code that posted it; a failure in the task is logged with that stack instead of ending the
 * pool or looper thread that runs it.
 */
public class GuardedRunnable implements Runnable {
    private final Runnable task;
    private final Throwable postedAt = new Throwable("task posted here");

    public GuardedRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable t) {
            t.addSuppressed(postedAt);
            Log.e("GuardedRunnable", "task failed", t);
        }
    }
}
