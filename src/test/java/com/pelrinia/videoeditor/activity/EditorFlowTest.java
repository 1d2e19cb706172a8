package com.pelrinia.videoeditor.activity;

import static com.pelrinia.videoeditor.TestSupport.idle;
import static com.pelrinia.videoeditor.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.TestSupport.MediaStoreProvider;
import com.pelrinia.videoeditor.bean.registerBean;
import com.pelrinia.videoeditor.media.TestMedia;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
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

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private File media;

    @Before
    public void newEdit() throws Exception {
        TestSupport.enableButterKnifeClicks();
        TestSupport.forgetFileProviderRoots();
        // The native graphics runtime sets up its file and buffer access on this thread, not on a
        // worker that decodes first (which aborts the JVM).
        File probe = new File(RuntimeEnvironment.getApplication().getCacheDir(), "probe.png");
        try (OutputStream out = new java.io.FileOutputStream(probe)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.graphics.BitmapFactory.decodeFile(probe.getPath()).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        TestSupport.useServer(server);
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

    /** The clips FFmpeg writes (2 s at 720x1280): the retriever knows them by the time it is asked. */
    private static void knowClips() {
        for (String name : new String[]{"V0", "V1", "VC0", "VC1"}) {
            String path = ApiConfig.draftPath + "/" + name + ".mp4";
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
    }

    private FilesActivity openFiles() throws Exception {
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
        waitFor(() -> ApiConfig.videoList.size() == 2 && files.filesGrid.getAdapter() != null);
        idle();
        return files;
    }

    private static void tapGrid(RecyclerView grid, int position) throws InterruptedException {
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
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
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) started.set(i);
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
        assertTrue("red photo first", pixel(out, 1)[0] > 150);
        assertTrue("blue photo after the wipe", pixel(out, 3.5)[2] > 150);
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

    @Test
    public void aVideoNoLongerThanItsSlotIsRefusedAndAFilledSlotOpensTheCropper() throws Exception {
        video("short.mp4", 1.5);
        File longer = video("long.mp4", 3);
        FilesActivity files = openFiles();
        tapGrid(files.filesGrid, 0);
        assertEquals(files.getString(R.string.files_video_less), ShadowToast.getTextOfLatestToast());
        assertTrue(ApiConfig.labelMap.isEmpty());
        tapGrid(files.filesGrid, 1);
        idleFor(200);
        assertEquals(longer.getPath(), ApiConfig.labelMap.get(0));

        files.filesRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent crop = nextStarted(files, CropActivity.class);
        assertEquals(0, crop.getIntExtra("cropNum", -1));
        assertEquals(0, crop.getIntExtra("isOpera", -1));
    }

    /** The editor on the clips Next made: V0, V1 and tempA.mp4 (with the music) in the draft. */
    private MergeActivity openMerge(File... picks) throws Exception {
        openFiles();
        for (int i = 0; i < picks.length; i++) {
            ApiConfig.labelMap.put(i, picks[i].getPath());
            File clip = TestMedia.make(new File(ApiConfig.draftPath, "V" + i + ".mp4"), "-f", "lavfi", "-i",
                    "color=c=black:s=720x1280:r=30:d=2", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p");
            ApiConfig.titleMap.put(i, clip.getPath());
        }
        knowClips();
        File merged = TestMedia.make(new File(ApiConfig.draftPath, "tempA.mp4"), "-f", "lavfi", "-i",
                "color=c=black:s=720x1280:r=30:d=4", "-i", ApiConfig.searchKeyword + "media/music.m4a",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        return Robolectric.buildActivity(MergeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MergeActivity.class)
                .putExtra("mergePath", merged.getPath())).setup().get();
    }

    private static View stripItem(MergeActivity merge, int position, int id) {
        idle();
        return merge.mergeVideoRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The colour (r, g, b) of a frame at the time, scaled to one pixel. */
    private int[] pixel(File video, double seconds) throws Exception {
        return TestMedia.colour(video, seconds, "iw:ih:0:0");
    }

    /** The brightest grey level in the frame's area w:h:x:y. */
    private int brightest(File video, double seconds, String area) throws Exception {
        File raw = new File(media, "area.gray");
        TestMedia.make(raw, "-ss", String.valueOf(seconds), "-i", video.getPath(), "-frames:v", "1", "-vf",
                "crop=" + area, "-f", "rawvideo", "-pix_fmt", "gray");
        int max = 0;
        for (byte b : Files.readAllBytes(raw.toPath())) max = Math.max(max, b & 255);
        return max;
    }

    @Test
    public void cropFromTheEditorCutsTheVideoToTheSlotAndRebuildsTheClips() throws Exception {
        File clip = video("long.mp4", 3);
        MergeActivity merge = openMerge(clip, photo("b.png", "blue"));
        stripItem(merge, 0, R.id.files_list_img).performClick();
        Intent intent = nextStarted(merge, CropActivity.class);
        assertEquals(1, intent.getIntExtra("isOpera", -1));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idleFor(500);
        touch(crop.cropDone);
        Intent back = nextStarted(crop, MergeActivity.class);
        File cut = new File(ApiConfig.draftPath, "VC0.mp4");
        assertEquals(cut.getPath(), ApiConfig.descMap.get(0));
        assertEquals("720", TestMedia.probe(cut, "v:0", "stream=width"));
        assertEquals("1280", TestMedia.probe(cut, "v:0", "stream=height"));
        assertEquals(2.0, TestMedia.duration(cut), 0.1);
        File rebuilt = new File(back.getStringExtra("mergePath"));
        assertEquals(4.0, TestMedia.duration(rebuilt), 0.2);
        assertTrue("the first clip is the cut video, not the old one", pixel(rebuilt, 1)[1] > 40);
    }

    @Test
    public void aClearedClipIsReplacedByAPhotoAndTheVideoRebuilt() throws Exception {
        File a = photo("a.png", "black");
        File b = photo("b.png", "black");
        File green = photo("c.png", "lime");
        MergeActivity merge = openMerge(a, b);
        stripItem(merge, 1, R.id.files_list_clear).performClick();
        assertEquals(1, ApiConfig.titleMap.size());
        stripItem(merge, 1, R.id.files_list_img).performClick();
        Intent intent = nextStarted(merge, ReFilesActivity.class);
        assertEquals(1, intent.getIntExtra("refiles_num", -1));

        ReFilesActivity refiles = Robolectric.buildActivity(ReFilesActivity.class, intent).setup().get();
        waitFor(() -> refiles.refilesGrid.getAdapter() != null);
        refiles.findViewById(R.id.refiles_photo).performClick();
        tapGrid(refiles.refilesGrid, 2);
        touch(refiles.refilesImport);
        Intent back = nextStarted(refiles, MergeActivity.class);
        assertEquals(green.getPath(), ApiConfig.labelMap.get(1));
        File rebuilt = new File(back.getStringExtra("mergePath"));
        assertEquals(4.0, TestMedia.duration(rebuilt), 0.2);
        assertEquals("aac", TestMedia.probe(rebuilt, "a:0", "stream=codec_name"));
        int[] second = pixel(rebuilt, 3.5);
        assertTrue(java.util.Arrays.toString(second), second[1] > 150 && second[0] < 100);
        assertTrue(pixel(rebuilt, 1)[1] < 40);
    }

    @Test
    public void exportGives720x1280At25FpsAndTheCoverPostsIt() throws Exception {
        MergeActivity merge = openMerge(photo("a.png", "red"), photo("b.png", "blue"));
        // The editor is the task's top screen, as on the device.
        TestSupport.topTask(merge, merge.getComponentName());
        // The first sticker's text: a tap selects it, a second tap opens the text editor.
        merge.findViewById(R.id.merge_text_btn).performClick();
        idle();
        tapGrid(merge.mergeTextRecycler, 0);
        tapGrid(merge.mergeTextRecycler, 0);
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.text_edit_input);
        assertEquals("Hello", input.getText().toString());
        input.setText("Hi there");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_edit_done).performClick();
        idle();
        assertEquals("Hi there", ApiConfig.stickerList.get(0).getFont().getText());

        touch(merge.mergeNext);
        assertEquals(View.VISIBLE, merge.mergeExportTitle.getVisibility());
        Intent intent = nextStarted(merge, CoverActivity.class);
        assertEquals("100.0%", merge.renderProgress.getText().toString());
        File out = new File(intent.getStringExtra("finishPath"));
        assertEquals("720", TestMedia.probe(out, "v:0", "stream=width"));
        assertEquals("1280", TestMedia.probe(out, "v:0", "stream=height"));
        assertEquals("25/1", TestMedia.probe(out, "v:0", "stream=r_frame_rate"));
        assertEquals(4.0, TestMedia.duration(out), 0.2);
        // Both sticker spans go to the export, the first with its new text.
        assertEquals(2, merge.filterBeans.size());
        assertEquals(2000, merge.filterBeans.get(1).startTime);
        assertEquals("Hi there", merge.filterBeans.get(0).effectBeanList.get(0).getFont().getText());
        // The video is black: the first text shows in its box (180,320 360x640) and the watermark in
        // the corner within the text's span; after the last span (3 s) the frame is as it was.
        assertTrue(brightest(out, 1, "360:640:180:320") > 200);
        assertTrue(brightest(out, 1, "20:20:670:1230") > 150);
        assertTrue(brightest(out, 3.5, "720:1280:0:0") < 40);

        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, intent).setup().get();
        cover.findViewById(R.id.cover_ui).performClick();
        waitFor(() -> cover.coverPostGroup.getVisibility() == View.GONE);
        JSONArray works = new JSONObject(call(c -> ApiClient.listOpus(1, 10, c))).getJSONArray("records");
        assertEquals(1, works.length());
    }

    @Test
    public void aFailedExportReturnsToTheEditorAndSaysSo() throws Exception {
        MergeActivity merge = openMerge(photo("a.png", "red"), photo("b.png", "blue"));
        // ffmpeg can't read a source that is gone
        assertTrue(new File(ApiConfig.draftPath, "tempA.mp4").delete());
        touch(merge.mergeNext);
        waitFor(() -> merge.mergeExportTitle.getVisibility() != View.VISIBLE);
        assertEquals("Export failed", ShadowToast.getTextOfLatestToast());
        assertTrue(merge.filterBeans.isEmpty());
    }

    @Test
    public void nextAsksAgainForATemplateThatFailedToLoad() throws Exception {
        ApiConfig.cacheDir = "9999";   // not on the server
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
        String fail = files.getString(R.string.files_template_fail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        touch(files.filesNext);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anExportThatEndsInTheBackgroundOpensTheCoverOnceOnReturn() throws Exception {
        MergeActivity merge = openMerge(photo("a.png", "red"), photo("b.png", "blue"));
        // another app is in front when the export ends
        touch(merge.mergeNext);
        waitFor(() -> "100.0%".equals(merge.renderProgress.getText().toString()));
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(merge);
        assertEquals(CoverActivity.class.getName(), shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
        instrumentation.callActivityOnRestart(merge);
        assertEquals(null, shadowOf(merge).getNextStartedActivity());
    }

    @Test
    public void aSavedDraftReopensFromMineWithItsClips() throws Exception {
        File a = photo("a.png", "red");
        File b = photo("b.png", "blue");
        MergeActivity merge = openMerge(a, b);
        merge.findViewById(R.id.merge_draft).performClick();
        idle();
        assertEquals(merge.getString(R.string.toast_save_draft_success), ShadowToast.getTextOfLatestToast());
        File saved = new File(FileUtils.getCacheDirPath(merge, 8), "123456");
        assertTrue(new File(saved, "data.txt").exists());
        assertTrue(new File(saved, "tempA.mp4").exists());

        AppUtils.resetEditSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mainTabLayout.getTabAt(1).select();
        idle();
        main.findViewById(R.id.mine_draft_btn).performClick();
        RecyclerView drafts = main.findViewById(R.id.mine_drafts_grid);
        tapGrid(drafts, 0);
        Intent intent = nextStarted(main, MergeActivity.class);
        assertEquals(new File(saved, "tempA.mp4").getPath(), intent.getStringExtra("mergePath"));
        assertEquals(a.getPath(), ApiConfig.labelMap.get(0));
        assertEquals(b.getPath(), ApiConfig.labelMap.get(1));
        assertEquals(2, ApiConfig.videoList.size());
        assertTrue(ApiConfig.isPlaying);
        MergeActivity reopened = Robolectric.buildActivity(MergeActivity.class, intent).setup().get();
        assertTrue(reopened.player_view_mp.a());
    }

    /** What a camera app does with a capture request: writes the shot to EXTRA_OUTPUT and returns OK. */
    private File shoot(Activity activity, String action, File shot) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        Uri uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        File written = new File(Environment.getExternalStorageDirectory(), "DCIM/SnapReel/" + uri.getLastPathSegment());
        assertTrue(written.exists());
        if (shot.getName().endsWith(".mp4")) knowMetadata(written);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        return written;
    }

    @Test
    public void cameraShotsGoToTheGridAndToTheEditorsEmptySlot() throws Exception {
        File a = photo("a.png", "red");
        FilesActivity files = openFiles();
        files.findViewById(R.id.files_photo).performClick();
        idle();
        files.findViewById(R.id.files_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_photo).performClick();
        File photo = shoot(files, MediaStore.ACTION_IMAGE_CAPTURE, TestMedia.make(new File(media, "shot.jpg"),
                "-f", "lavfi", "-i", "color=c=green:s=180x320", "-frames:v", "1"));
        waitFor(() -> files.filesGrid.getAdapter().getItemCount() == 2);
        tapGrid(files.filesGrid, 0);
        assertEquals(photo.getPath(), ApiConfig.labelMap.get(0));

        MergeActivity merge = openMerge(a, photo);
        stripItem(merge, 1, R.id.files_list_clear).performClick();
        merge.findViewById(R.id.merge_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_video).performClick();
        shoot(merge, MediaStore.ACTION_VIDEO_CAPTURE, TestMedia.video(new File(media, "shot.mp4"), "320x240", 3, true));
        Intent refiles = nextStarted(merge, ReFilesActivity.class);
        assertEquals(1, refiles.getIntExtra("refiles_num", -1));
    }

    @Test
    public void aCameraShotInADraftReopenedInANewProcessOpensTheReplaceScreen() throws Exception {
        MergeActivity merge = openMerge(photo("a.png", "red"), photo("b.png", "blue"));
        // a new process: no screen has loaded the media folders yet
        ApiConfig.mediaByFolder.clear();
        stripItem(merge, 1, R.id.files_list_clear).performClick();
        merge.findViewById(R.id.merge_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_video).performClick();
        shoot(merge, MediaStore.ACTION_VIDEO_CAPTURE, TestMedia.video(new File(media, "shot.mp4"), "320x240", 3, true));
        assertEquals(1, nextStarted(merge, ReFilesActivity.class).getIntExtra("refiles_num", -1));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(condition, 30_000, 10, 10);
    }

    static String call(java.util.function.Consumer<ApiClient.ResultCallback> request) throws Exception {
        return TestSupport.call(request, EditorFlowTest::waitFor);
    }
}
