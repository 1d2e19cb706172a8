package app.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor of ThreadHelper: a thread pool over the given queue whose threads run at the given
 * priority. Idle threads above the core size stop after keepAliveSeconds.
 */
public class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool(BlockingQueue<Runnable> queue, int coreSize, int maxSize, int keepAliveSeconds, final int priority) {
        super(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS, queue, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "pool-" + priority + "-thread-" + count.getAndIncrement());
                thread.setPriority(priority);
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
