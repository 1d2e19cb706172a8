// Stand-in for PRDownloader's DownloadRequest (not served): a(progressListener) sets the progress
// listener, a(downloadListener) starts the download. The body is written to "<name>.temp" and renamed
// to the file's name when complete, so a file under the final name is always whole. Listeners are
// called on the main thread.
package d.e.r;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import d.e.c_2;
import d.e.e_2;
import d.e.g_2;
import d.e.j;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private e_2 progressListener;

    private a_2(Builder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public a_2 a(e_2 listener) {
        progressListener = listener;
        return this;
    }

    public void a(final c_2 listener) {
        final Call call = g_2.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                g_2.finished(c);
                if (!c.isCanceled()) {
                    MAIN.post(() -> listener.a(new d.e.a_2(false, true, String.valueOf(e))));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                File temp = new File(dirPath, fileName + ".temp");
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        MAIN.post(() -> listener.a(new d.e.a_2(true, false, "HTTP " + r.code())));
                        return;
                    }
                    long total = r.body().contentLength();
                    new File(dirPath).mkdirs();
                    long done = 0;
                    long lastReport = 0;
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = SystemClock.uptimeMillis();
                            if (now - lastReport >= 100) {
                                lastReport = now;
                                reportProgress(done, total);
                            }
                        }
                    }
                    reportProgress(done, total);
                    File target = new File(dirPath, fileName);
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot rename " + temp + " to " + target);
                    }
                    MAIN.post(listener::a);
                } catch (IOException e) {
                    temp.delete();
                    if (!c.isCanceled()) {
                        MAIN.post(() -> listener.a(new d.e.a_2(false, true, String.valueOf(e))));
                    }
                } finally {
                    g_2.finished(c);
                }
            }
        });
    }

    private void reportProgress(long done, long total) {
        final e_2 l = progressListener;
        if (l != null) {
            final j progress = new j(done, total);
            MAIN.post(() -> l.a(progress));
        }
    }

    /** Builder returned by g_2.a(url, dir, name); a() builds the request. */
    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
