package com.pelrinia.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.TempOutParam;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.registerBean;
import com.pelrinia.videoeditor.utils.ApiClient;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.config.ApiConfig;
import server.StandInServer;

/** The template previews against the stand-in server: the swipe feed and the single preview. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private static StandInServer server;
    private Application app;
    private ArrayList<TemplateBean> hot;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server-data"), Files.createTempDirectory("server").toFile(), ApiConfig.apiKey);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiConfig.apiBaseUrl = server.baseUrl();
        ApiConfig.serverHost = server.baseUrl();
        registerBean account = new Gson().fromJson(call(ApiClient::createAccount), registerBean.class);
        ApiConfig.exportPath = account.getData().getUid();
        ApiConfig.musicPath = account.getData().getToken();
        // The home tab of label 1 as HomeTabFragment leaves it before opening the feed.
        hot = new Gson().fromJson(call(c -> ApiClient.listFormworks(1, 1, 16, c)), TempOutParam.class).getRecords();
        ApiConfig.indexMap = new HashMap<>();
        ApiConfig.indexMap.put(0, 1);
        ApiConfig.templateCache = new HashMap<>();
        ApiConfig.templateCache.put(1, hot);
        ApiConfig.stringCache.clear();
    }

    @Test
    public void swipingToTheNextPageLoadsItsVideo() throws Exception {
        NPreviewActivity feed = openFeed(0);
        RecyclerView list = feed.findViewById(R.id.preview_recycler);
        waitFor(() -> videoOf(list).endsWith("/1001.mp4"));

        list.smoothScrollBy(0, list.getHeight());
        waitFor(() -> videoOf(list).endsWith("/1002.mp4"));
        assertTrue(new File(videoOf(list)).length() > 0);
        assertTrue(pageOf(list).<VideoView>findViewById(R.id.preview_video).isPlaying());
    }

    private NPreviewActivity openFeed(int position) {
        Intent intent = new Intent(app, NPreviewActivity.class)
                .putExtra("position", position)
                .putExtra("templateBeans", hot)
                .putExtra("labelId", 1);
        return Robolectric.buildActivity(NPreviewActivity.class, intent).setup().get();
    }

    /** The page the feed shows: the child that fills the list's top. */
    private static View pageOf(RecyclerView list) {
        return list.findChildViewUnder(1, 1);
    }

    private static String videoOf(RecyclerView list) {
        View page = pageOf(list);
        return page == null ? "" : String.valueOf(shadowOf(page.<VideoView>findViewById(R.id.preview_video)).getVideoPath());
    }

    private static String call(Consumer<ApiClient.ResultCallback> request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String reply) {
                result.set(reply);
            }

            @Override
            public void onFailure2(Exception e) {
                result.set(e);
            }
        });
        waitFor(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof String);
        return (String) result.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
