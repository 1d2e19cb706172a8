package com.pelrinia.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.utils.ApiClient;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.thread.ThreadHelper;
import server.StandInServer;

/** The export's last screen against the stand-in server: post the video as a work, save it to the album. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    private static StandInServer server;
    private static File work;

    @BeforeClass
    public static void startServer() throws Exception {
        work = Files.createTempDirectory("server").toFile();
        server = TestSupport.startServer(work);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void postUploadsTheVideoOnceAndSaveCopiesItIntoTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        ThreadHelper.init(app);
        ApiConfig.apiBaseUrl = server.baseUrl();
        new ApiClient(app);
        TestSupport.newAccount(CoverActivityTest::waitFor);
        ApiConfig.cacheDir = "1001";
        ApiConfig.tempDir = "Test";

        byte[] bytes = new byte[50_000];
        new Random(3).nextBytes(bytes);
        File video = new File(app.getCacheDir(), "123456.mp4");
        Files.write(video.toPath(), bytes);
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class,
                new Intent(app, CoverActivity.class).putExtra("finishPath", video.getPath())).setup().get();

        cover.findViewById(R.id.cover_ui).performClick();
        waitFor(() -> cover.coverPostGroup.getVisibility() == View.GONE);
        assertEquals(1, worksOnServer());
        // The same video posted again is found by its hashes and not sent twice.
        CoverActivity again = Robolectric.buildActivity(CoverActivity.class,
                new Intent(app, CoverActivity.class).putExtra("finishPath", video.getPath())).setup().get();
        again.findViewById(R.id.cover_ui).performClick();
        waitFor(() -> again.coverPostGroup.getVisibility() == View.GONE);
        assertEquals(1, worksOnServer());

        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/SnapReel/123456.mp4");
        cover.findViewById(R.id.cover_local).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(saved::exists);
        waitFor(() -> !cover.loadingDialog.isShowing());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    private static int worksOnServer() throws Exception {
        return new JSONObject(call(c -> ApiClient.listOpus(1, 10, c))).getJSONArray("records").length();
    }

    private static String call(java.util.function.Consumer<ApiClient.ResultCallback> request) throws Exception {
        return TestSupport.call(request, CoverActivityTest::waitFor);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
