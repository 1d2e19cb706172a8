package app.download.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.DownloadCallback;
import app.download.DownloadConfig;
import app.download.DownloadException;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;

/**
 * One download of url into dirPath/fileName. The body is written to fileName.tmp and renamed when
 * it is complete, so the target only ever holds a whole file.
 */
public class DownloadTask implements Runnable {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "download");
        thread.setDaemon(true);
        return thread;
    });
    private static final Set<DownloadTask> RUNNING = ConcurrentHashMap.newKeySet();
    private static Handler mainHandler;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final DownloadConfig config;
    private DownloadProgressListener progressListener;
    private DownloadCallback callback;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    private DownloadTask(Builder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.config = builder.config;
    }

    public DownloadTask setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void start(DownloadCallback callback) {
        this.callback = callback;
        synchronized (DownloadTask.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        RUNNING.add(this);
        EXECUTOR.execute(this);
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) conn.disconnect();
    }

    public static void cancelAll() {
        for (DownloadTask task : RUNNING) task.cancel();
    }

    @Override
    public void run() {
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new DownloadException("HTTP " + code + " for " + url, code, null);
            }
            long total = conn.getContentLengthLong();
            temp.getParentFile().mkdirs();
            long done = 0;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    // At most one progress report every 100 ms; the last one comes after the loop.
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        postProgress(done, total);
                    }
                }
            }
            if (!cancelled) {
                if (target.exists()) target.delete();
                if (!temp.renameTo(target)) throw new IOException("cannot rename " + temp + " to " + target);
                postProgress(done, total);
                post(() -> callback.onComplete());
            }
        } catch (DownloadException e) {
            post(() -> callback.onError(e));
        } catch (IOException | RuntimeException e) {
            post(() -> callback.onError(new DownloadException(e.toString(), 0, e)));
        } finally {
            temp.delete();
            HttpURLConnection conn = connection;
            if (conn != null) conn.disconnect();
            RUNNING.remove(this);
        }
    }

    private void postProgress(long done, long total) {
        final DownloadProgressListener listener = progressListener;
        if (listener != null) {
            final DownloadProgress progress = new DownloadProgress(done, total);
            post(() -> listener.onProgress(progress));
        }
    }

    /**
     * Runs r on the main thread unless the task is cancelled by then.
     */
    private void post(Runnable r) {
        mainHandler.post(() -> {
            if (!cancelled) r.run();
        });
    }

    public static class Builder {
        final String url;
        final String dirPath;
        final String fileName;
        final DownloadConfig config;

        public Builder(String url, String dirPath, String fileName, DownloadConfig config) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.config = config;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
