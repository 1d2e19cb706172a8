package com.pelrinia.videoeditor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import app.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String CONFIG = "{\"type\":1,\"width\":720,\"height\":1280,\"duration\":3000,\"videos\":["
            + "{\"index\":0,\"lottiePath\":\"images/img_0.png\",\"lottieWidth\":360,\"lottieHeight\":360,\"isface\":\"1\",\"onface\":\"0\"},"
            + "{\"index\":1,\"lottiePath\":\"images/img_1.png\",\"lottieWidth\":300,\"lottieHeight\":200,\"isface\":\"0\",\"onface\":\"1\"}]}";

    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    private HttpServer server;
    private HandlerThread thread;
    private Handler handler;
    private String base;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String[] entry : new String[][]{{"config.v1.json", CONFIG}, {"config.json", "{}"},
                    {"settings.json", "{\"backgroundVideo\":\"bg.mp4\",\"duration\":3000,\"order\":0}"}}) {
                out.putNextEntry(new ZipEntry(entry[0]));
                out.write(entry[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/files/2001.zip");
            byte[] body = found ? zip.toByteArray() : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        thread = new HandlerThread("template");
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> messages.add(Message.obtain(msg)));
        ApiConfig.draftPath = tmp.newFolder("draft").getPath();
        AppUtils.resetEditSession();
    }

    @After
    public void tearDown() {
        server.stop(0);
        thread.quit();
    }

    private int result() throws InterruptedException {
        Message message = messages.poll(30, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals(48, message.what);
        return message.arg1;
    }

    @Test
    public void aPackageIsFetchedUnpackedAndLoadedForTheLottieEditor() throws Exception {
        String name = AppUtils.getTemplateCacheName("2001", "t2001");
        AppUtils.downloadTemplate(RuntimeEnvironment.getApplication(), base + "2001.zip", name, handler, false);
        assertEquals(0, result());

        File root = new File(FileUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), 5), name);
        assertEquals(root.getPath() + "/", ApiConfig.searchKeyword);
        assertTrue(new File(root, "config.v1.json").exists());
        assertTrue(new File(root.getPath() + ".zip").exists());
        assertTrue(new File(ApiConfig.draftPath, "config.json").exists());
        assertTrue(new File(ApiConfig.draftPath, "settings.json").exists());
        assertEquals(2, ApiConfig.videoList.size());
        assertTrue(ApiConfig.videoList.get(0).isFace());
        assertTrue(ApiConfig.videoList.get(1).isOnFace());
        assertEquals(300, ApiConfig.videoList.get(1).getLottieWidth());
        assertEquals(3000, ApiConfig.lastUpdateTime);
    }

    @Test
    public void aMissingPackageReportsFailureAndLeavesNothingBehind() throws Exception {
        String name = AppUtils.getTemplateCacheName("9999", "t9999");
        AppUtils.downloadTemplate(RuntimeEnvironment.getApplication(), base + "9999.zip", name, handler, false);
        assertEquals(1, result());
        File cache = new File(FileUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), 5));
        assertFalse(new File(cache, name + ".zip").exists());
        assertFalse(new File(cache, name).exists());
        assertTrue(ApiConfig.videoList.isEmpty());
    }
}
