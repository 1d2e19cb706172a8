/*
 * Holds the shared background pool, a main-thread handler and a single "internal" worker thread
 * with its handler. All are created by `init`, so `init` must run before any posting method. While
 * `ApiConfig.isDownloading` is set, background and worker tasks are wrapped in `GuardedRunnable`
 * before being queued.
 */
package app.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.config.ApiConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadHelper {
    /**
     * Set only in `init`; until then it is null.
     */
    private static ThreadPool backgroundPool;
    static {
        new ScheduledThreadPoolExecutor(1);
    }
    private static Handler mainHandler = null;
    private static HandlerThread workerThread = null;
    private static Handler workerHandler = null;

    public static void runInBackground(Runnable task) {
        // The download flag is checked when the task is queued, not when it runs.
        if (ApiConfig.isDownloading) {
            backgroundPool.execute(new GuardedRunnable(task));
        } else {
            backgroundPool.execute(task);
        }
    }

    public static void postToMain(Runnable task) {
        // Runs the task on the thread that called `init`, which is the main thread.
        mainHandler.post(task);
    }


    public static void postToWorker(Runnable task) {
        if (ApiConfig.isDownloading) {
            workerHandler.post(new GuardedRunnable(task));
        } else {
            workerHandler.post(task);
        }
    }

    /**
     * `delay` is in milliseconds.
     */
    public static void postToWorkerDelayed(Runnable task, int delay) {
        if (ApiConfig.isDownloading) {
            workerHandler.postDelayed(new GuardedRunnable(task), delay);
        } else {
            workerHandler.postDelayed(task, delay);
        }
    }

    public static void postToMainDelayed(Runnable task, int delay) {
        if (ApiConfig.isDownloading) {
            mainHandler.postDelayed(task, delay);
        } else {
            mainHandler.postDelayed(task, delay);
        }
    }

    /**
     * Must be called on the main thread: the check throws otherwise. That check also makes `new
     * Handler()` below bind to the main looper.
     */
    public static void init(Context context) {
        ThreadGuard.ensureUiThread();
        int poolSize = Math.max(2, 2);
        backgroundPool = new ThreadPool(new LinkedBlockingQueue<Runnable>(),poolSize,10,0,2);
        BackgroundTask.setDefaultExecutor(backgroundPool);
        poolSize = Math.max(2, 2);
        int maxSize = MemoryUtils.isLowMemoryDevice(context) ? 3 : 4;
        new ThreadPool(new LinkedBlockingQueue<Runnable>(), poolSize, maxSize, 0, 4);
        mainHandler = new Handler();
        workerThread = new HandlerThread("internal");
        // Runs the worker one step below normal priority (`NORM_PRIORITY` - 1 = 4).
        workerThread.setPriority(Thread.NORM_PRIORITY - 1);
        workerThread.start();
        // The worker handler is created only after `start()`, because `getLooper` needs the
        // started thread.
        workerHandler = new Handler(workerThread.getLooper());
    }
}
