package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.config.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class ThreadHelperTest {
    private final List<String> log = new CopyOnWriteArrayList<>();

    @After
    public void resetFlag() {
        ApiConfig.isDownloading = false;
    }

    private void awaitMain(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (log.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void afterAppStartBackgroundAndWorkerTasksRunOffTheMainThreadAndPostResultsBackToIt() throws Exception {
        Thread main = Thread.currentThread();
        ThreadHelper.runInBackground(() -> {
            log.add(Thread.currentThread() == main ? "pool on main" : "pool");
            ThreadHelper.postToMain(() -> log.add(Thread.currentThread() == main ? "main" : "main elsewhere"));
        });
        awaitMain(2);
        assertEquals(List.of("pool", "main"), log);

        log.clear();
        ThreadHelper.postToWorker(() -> {
            log.add(Thread.currentThread().getName());
            ThreadHelper.postToMainDelayed(() -> log.add(Thread.currentThread() == main ? "main" : "main elsewhere"), 100);
        });
        awaitMain(2);
        assertEquals(List.of("internal", "main"), log);
    }

    @Test
    public void inDebugModeAFailingTaskIsGuardedAndTheWorkerKeepsRunning() throws Exception {
        ApiConfig.isDownloading = true;
        ThreadHelper.postToWorker(() -> {
            throw new IllegalStateException("task failed");
        });
        CountDownLatch done = new CountDownLatch(1);
        ThreadHelper.postToWorker(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
