/*
 * Abstract base for tasks typed by parameter, progress and result. Results and progress reach
 * `InternalHandler` as `TaskResult` messages. `finish` routes each result to `onCancelled` or
 * `onPostExecute` and marks the task `FINISHED`.
 */
package app.thread;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Names each thread it makes "AsyncTask #n", with n counting up from 1 across all threads it
     * has made.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + this.mCount.getAndIncrement());
        }
    };
    /**
     * Bounded to 10 waiting runnables.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue(10);
    /**
     * Runs submitted tasks one at a time on a single thread from `sThreadFactory`.
     */
    public static final Executor serialExecutor;
    /**
     * Volatile, so a status written on one thread is seen by others.
     */
    private volatile BackgroundTask.Status status;

    protected abstract void onPostExecute(Result result);

    protected abstract void onProgressUpdate(Progress... values);

    protected abstract void onCancelled(Result result);

    public final boolean isCancelled() {
        throw null;
    }

    /**
     * Chooses the cancelled callback or the normal one, never both. The status is set to
     * `FINISHED` only after the chosen callback returns.
     */
    private void finish(Result result) {
        if (this.isCancelled()) {
            this.onCancelled(result);
        } else {
            this.onPostExecute(result);
        }

        this.status = BackgroundTask.Status.FINISHED;
    }

    public static void setDefaultExecutor(Executor exec) {
    }

    static {
        new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        serialExecutor = Executors.newSingleThreadExecutor(sThreadFactory);
        Executors.newFixedThreadPool(2, sThreadFactory);
        new BackgroundTask.InternalHandler();
    }

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED;

        private Status() {
        }
    }

    /**
     * what 1 passes the first element of `data` to `finish`; what 2 passes the whole `data` array
     * to `onProgressUpdate`. Other codes are ignored.
     */
    private static class InternalHandler extends Handler {
        public void handleMessage(Message msg) {
            BackgroundTask.TaskResult result = (BackgroundTask.TaskResult)msg.obj;
            switch(msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
            }

        }
    }

    private static class TaskResult<Data> {
        BackgroundTask task;
        Data[] data;

        private TaskResult() {
        }
    }
}
