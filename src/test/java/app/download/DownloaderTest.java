package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = new byte[50000];
    private HttpServer server;
    private String base;

    private boolean completed;
    private DownloadException error;
    private final List<DownloadProgress> progress = new ArrayList<>();
    private final List<Boolean> onMainThread = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/preview.mp4");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ActivityStack.initialize(RuntimeEnvironment.getApplication(),
                DownloadConfig.newBuilder().setConnectTimeout(5000).setReadTimeout(5000).build());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String url, File dir) {
        ActivityStack.download(url, dir.getPath() + "/", "v.mp4").build()
                .setProgressListener(p -> {
                    progress.add(p);
                    onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                })
                .start(new DownloadCallback() {
                    @Override
                    public void onComplete() {
                        completed = true;
                        onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                    }

                    @Override
                    public void onError(DownloadException e) {
                        error = e;
                        onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                    }
                });
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadsTheFileReportingProgressThenCompletionOnTheMainThread() throws Exception {
        File dir = new File(tmp.getRoot(), "videos");
        download(base + "/preview.mp4", dir);
        await(() -> completed || error != null);

        assertNull(error);
        assertTrue(completed);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "v.mp4").toPath()));
        assertFalse(new File(dir, "v.mp4.tmp").exists());
        DownloadProgress last = progress.get(progress.size() - 1);
        assertEquals(body.length, last.currentBytes);
        assertEquals(body.length, last.totalBytes);
        assertFalse(onMainThread.contains(false));
    }

    @Test
    public void aMissingFileReportsTheHttpStatusAndLeavesNoFile() throws Exception {
        File dir = tmp.getRoot();
        download(base + "/gone.mp4", dir);
        await(() -> completed || error != null);

        assertFalse(completed);
        assertEquals(404, error.getResponseCode());
        assertFalse(new File(dir, "v.mp4").exists());
        assertTrue(onMainThread.get(0));
    }

    @Test
    public void cancelAllSilencesARunningDownload() throws Exception {
        download(base + "/preview.mp4", tmp.getRoot());
        ActivityStack.cancelAll();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(completed);
        assertNull(error);
    }
}
