package com.pelrinia.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.registerBean;
import com.pelrinia.videoeditor.media.TestMedia;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.FileUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.config.ApiConfig;
import server.StandInServer;

/** The normal-template editor on template 1001 of the stand-in server (two 2 s slots, a wipe, music). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFlowTest {

    private static StandInServer server;
    private static String uid;
    private static String token;

    /** The device's media store as AppUtils.loadMediaFolders reads it: one row per file. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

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

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server-data"), Files.createTempDirectory("server").toFile(), ApiConfig.apiKey);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private File media;

    @Before
    public void newEdit() throws Exception {
        ApiConfig.apiBaseUrl = server.baseUrl();
        ApiConfig.serverHost = server.baseUrl();
        if (uid == null) {
            registerBean account = new Gson().fromJson(call(ApiClient::createAccount), registerBean.class);
            uid = account.getData().getUid();
            token = account.getData().getToken();
        }
        ApiConfig.exportPath = uid;
        ApiConfig.musicPath = token;
        ApiConfig.isPlaying = false;
        ApiConfig.mediaByFolder.clear();
        ApiConfig.mediaById.clear();
        AppUtils.resetEditSession();
        // What the preview's "make" does before it opens the picker.
        ApiConfig.cacheDir = "1001";
        ApiConfig.tempDir = "Two clips";
        ApiConfig.draftPath = FileUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), 4) + "123456";
        new File(ApiConfig.draftPath).mkdirs();
        media = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        media.mkdirs();
        MediaStoreProvider.rows.clear();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
    }

    private File photo(String name, String colour) throws Exception {
        File f = TestMedia.make(new File(media, name), "-f", "lavfi", "-i", "color=c=" + colour + ":s=180x320", "-frames:v", "1");
        MediaStoreProvider.rows.add(new Object[]{MediaStoreProvider.rows.size() + 1, name, f.getPath(), f.length(), 0, 1, "Camera"});
        return f;
    }

    private File video(String name, double seconds) throws Exception {
        File f = TestMedia.video(new File(media, name), "320x240", seconds, true);
        MediaStoreProvider.rows.add(new Object[]{MediaStoreProvider.rows.size() + 1, name, f.getPath(), f.length(), (long) (seconds * 1000), 3, "Camera"});
        knowMetadata(f);
        return f;
    }

    /** What the device's media retriever would report for a file. */
    static void knowMetadata(File f) throws Exception {
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf((long) (TestMedia.duration(f) * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, TestMedia.probe(f, "v:0", "stream=width"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, TestMedia.probe(f, "v:0", "stream=height"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** The clips FFmpeg writes: the retriever knows them by the time it is asked. */
    private static void knowClips() {
        for (int i = 0; i < 2; i++) {
            ShadowMediaMetadataRetriever.addMetadata(ApiConfig.draftPath + "/V" + i + ".mp4",
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
    }

    private FilesActivity openFiles() throws Exception {
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
        waitFor(() -> ApiConfig.videoList.size() == 2 && files.filesGrid.getAdapter() != null);
        idle();
        return files;
    }

    private static void tapGrid(RecyclerView grid, int position) {
        idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no grid item " + position, holder);
        holder.itemView.performClick();
        idle();
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static Intent nextStarted(Activity activity, Class<?> cls) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(cls.getName())) started.set(i);
            return started.get() != null;
        });
        return started.get();
    }

    @Test
    public void twoPhotosAndNextRenderAMergedVideoWithMusic() throws Exception {
        photo("a.png", "red");
        photo("b.png", "blue");
        FilesActivity files = openFiles();
        files.findViewById(R.id.files_photo).performClick();
        tapGrid(files.filesGrid, 0);
        idleFor(200);
        tapGrid(files.filesGrid, 1);
        idleFor(200);
        assertEquals(2, ApiConfig.labelMap.size());
        knowClips();

        touch(files.filesNext);
        Intent merge = nextStarted(files, MergeActivity.class);
        File out = new File(merge.getStringExtra("mergePath"));
        assertEquals(new File(ApiConfig.draftPath, "tempA.mp4"), out);
        assertEquals("720", TestMedia.probe(out, "v:0", "stream=width"));
        assertEquals("aac", TestMedia.probe(out, "a:0", "stream=codec_name"));
        assertEquals(4.0, TestMedia.duration(out), 0.2);
    }

    @Test
    public void nextWithAnEmptySlotIsRefused() throws Exception {
        photo("a.png", "red");
        FilesActivity files = openFiles();
        files.findViewById(R.id.files_photo).performClick();
        tapGrid(files.filesGrid, 0);
        touch(files.filesNext);
        idle();
        assertEquals(files.getString(R.string.files_choose_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(files).getNextStartedActivity());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String call(java.util.function.Consumer<ApiClient.ResultCallback> request) throws Exception {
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
}
