package d.e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

/** The d.e downloader stand-in (NPreviewActivity's preview videos) against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final byte[] body = new byte[200_000];
    private j lastProgress;
    private a_2 error;
    private boolean complete;

    @Before
    public void startServer() throws Exception {
        new Random(1).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone.mp4", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        g_2.a(RuntimeEnvironment.getApplication(), h.f().b(5000).a(5000).a());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String path) throws Exception {
        d.e.r.a_2 task = g_2.a("http://127.0.0.1:" + server.getAddress().getPort() + path,
                folder.getRoot().getPath() + "/", "v.mp4").a();
        task.a(progress -> lastProgress = progress);
        task.a(new c_2() {
            @Override
            public void a() {
                complete = true;
            }

            @Override
            public void a(a_2 e) {
                error = e;
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (!complete && error == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheFileWithProgressThenCompletes() throws Exception {
        download("/v.mp4");
        assertTrue(complete);
        assertArrayEquals(body, Files.readAllBytes(new File(folder.getRoot(), "v.mp4").toPath()));
        assertEquals(body.length, lastProgress.currentBytes);
        assertEquals(body.length, lastProgress.totalBytes);
        assertFalse(new File(folder.getRoot(), "v.mp4.temp").exists());
    }

    @Test
    public void aServerErrorCallsOnErrorAndLeavesNoFile() throws Exception {
        download("/gone.mp4");
        assertNotNull(error);
        assertFalse(complete);
        assertFalse(new File(folder.getRoot(), "v.mp4").exists());
    }
}
