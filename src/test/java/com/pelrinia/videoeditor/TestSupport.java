package com.pelrinia.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.bean.registerBean;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.config.ApiConfig;
import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StandInServer;

/** What the Robolectric tests share: the main looper, clicks, static state, the stand-in server and its accounts. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A test class's wait: runs the main looper until the condition holds, and fails when its time is up. */
    public interface Wait {
        void waitFor(BooleanSupplier condition) throws Exception;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper's clock run step ms at a time, sleeping pause ms between, until the condition holds, for at most timeout ms. */
    public static void waitFor(BooleanSupplier condition, long timeout, long step, long pause) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(step);
            Thread.sleep(pause);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A click, then the main looper runs (ButterKnife takes no click until it has). */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The next activity the activity starts, once it has started one. */
    public static Intent nextStarted(Activity activity, Wait wait) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        wait.waitFor(() -> started.get() != null || started.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && started.get() != null);
        return started.get();
    }

    /** FileProvider keeps its roots statically; each test has its own storage folders. */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * ButterKnife's clicks on again: DebouncingOnClickListener turns them off, in a static field, until
     * its main-looper message has run, which a test that ended right after a click leaves unrun.
     */
    public static void enableButterKnifeClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Drops the AppPreferences singleton, which outlives each test's Application. */
    public static void resetPreferences() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device's task list, with the activity named top on top (as the export's finish step asks it). */
    public static void topTask(Context context, ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The device's media store as AppUtils.loadMediaFolders reads it: one row per file. */
    public static class MediaStoreProvider extends ContentProvider {
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The stand-in server on a free loopback port, serving stubs/server-data and keeping its uploads in work. */
    public static StandInServer startServer(File work) throws Exception {
        return StandInServer.start(0, new File("stubs/server-data"), work, ApiConfig.apiKey);
    }

    /** The stand-in server, keeping its uploads in a new temporary folder. */
    public static StandInServer startServer() throws Exception {
        return startServer(Files.createTempDirectory("server").toFile());
    }

    /** Points the app's API and its file links at the server. */
    public static void useServer(StandInServer server) {
        ApiConfig.apiBaseUrl = server.baseUrl();
        ApiConfig.serverHost = server.baseUrl();
    }

    /** The reply of a request that must succeed, waited for on the main looper. */
    public static String call(Consumer<ApiClient.ResultCallback> request, Wait wait) throws Exception {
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
        wait.waitFor(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof String);
        return (String) result.get();
    }

    /** A new account on the server, signed in: its uid in ApiConfig.exportPath, its token in ApiConfig.musicPath. */
    public static void newAccount(Wait wait) throws Exception {
        registerBean account = new Gson().fromJson(call(ApiClient::createAccount, wait), registerBean.class);
        ApiConfig.exportPath = account.getData().getUid();
        ApiConfig.musicPath = account.getData().getToken();
    }

    /** The body of a URL that answers 200. */
    public static byte[] fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }
}
