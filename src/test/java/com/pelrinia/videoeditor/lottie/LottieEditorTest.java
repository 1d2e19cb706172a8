package com.pelrinia.videoeditor.lottie;

import static com.pelrinia.videoeditor.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.bean.TempOutParam;
import com.pelrinia.videoeditor.bean.TemplateBean;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.config.ApiConfig;
import server.StandInServer;

/** The Lottie-template editor on the stand-in server's "Two photos" template (2002, two 300x300 slots). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LottieEditorTest {

    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    private static StandInServer server;
    private final File[] photos = new File[COLOURS.length];
    private Application app;
    private String shortCode;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An account, three photos in the album, and the template opened the way HomeTabFragment.openEditor does. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.useServer(server);
        ApiConfig.isPlaying = false;
        ApiConfig.mediaByFolder.clear();
        TestSupport.forgetFileProviderRoots();
        TestSupport.enableButterKnifeClicks();
        TestSupport.newAccount(LottieEditorTest::waitFor);

        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        album.mkdirs();
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "_size", "duration",
                "media_type", "bucket_display_name"});
        for (int i = 0; i < photos.length; i++) {
            photos[i] = photo(new File(album, "P" + i + ".jpg"), COLOURS[i]);
            rows.addRow(new Object[]{i + 1, photos[i].getName(), photos[i].getPath(), photos[i].length(), 0,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Camera"});
        }
        // The album the app's media query reads (MediaStore is empty under Robolectric).
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });

        TemplateBean template = null;
        for (TemplateBean t : new Gson().fromJson(call(c -> ApiClient.listFormworks(3, 1, 16, c)), TempOutParam.class).getRecords()) {
            if (t.getId().equals("2002")) template = t;
        }
        ApiConfig.cacheDir = template.getId();
        ApiConfig.tempDir = template.getName();
        shortCode = template.getShortCode();
        AppUtils.resetEditSession();
        ApiConfig.videoList.addAll(template.getFastHolder());
        ApiConfig.draftPath = FileUtils.getCacheDirPath(app, 4) + "123456";
        new File(ApiConfig.draftPath).mkdirs();
    }

    @Test
    public void pickerChecksFacesTakesACameraPhotoAndNextWritesEverySlotIntoTheDraft() throws Exception {
        LFilesActivity picker = openPicker();
        // a face slot refuses a photo without a face
        ApiConfig.videoList.get(0).setFace(true);
        pick(picker, 0);
        assertEquals(app.getString(R.string.no_face), ShadowToast.getTextOfLatestToast());
        assertTrue(ApiConfig.labelMap.isEmpty());
        ApiConfig.videoList.get(0).setFace(false);

        cameraShot(picker, picker.filesCameraImg, Color.BLUE);
        waitFor(() -> picker.filesGrid.getAdapter().getItemCount() == photos.length + 1);
        pick(picker, 0);
        touch(picker.filesNext);
        assertEquals(app.getString(R.string.files_choose_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        // a filled slot is cropped, and the crop page returns to the picker
        picker.filesRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).getNextStartedActivity();
        assertEquals(0, crop.intent.getIntExtra("isFinish", -1));
        LCropImgActivity cropper = Robolectric.buildActivity(LCropImgActivity.class, crop.intent).setup().get();
        idleFor(100);
        touch(cropper.cropDone);
        waitFor(cropper::isFinishing);
        assertEquals(null, shadowOf(cropper).getNextStartedActivity());
        assertEquals(ApiConfig.draftPath + "/images/img_0.png", ApiConfig.descMap.get(0));

        // a slot picked, cleared and picked again
        pick(picker, 2);
        ((FilesListAdapter.FilesViewHolder) picker.filesRecyclerView.findViewHolderForAdapterPosition(1)).clearImage.performClick();
        assertFalse(ApiConfig.labelMap.containsKey(1));
        pick(picker, 1);
        assertEquals(photos[0].getPath(), ApiConfig.labelMap.get(1));
        touch(picker.filesNext);
        Intent merge = started(picker);
        assertEquals(LMergeActivity.class.getName(), merge.getComponent().getClassName());
        assertSlotImage(0, Color.BLUE);
        assertSlotImage(1, Color.RED);

        // the folder spinner narrows the grid to one folder
        picker.filesSpinner.performClick();
        idleFor(0);
        android.widget.ListView folders = shadowOf(app).getLatestListPopupWindow().getListView();
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        idleFor(0);
        assertEquals("Camera", picker.filesSpinner.getText().toString());
        assertEquals(photos.length, picker.filesGrid.getAdapter().getItemCount());

        // Back asks first, then empties the template cache (the package zip stays).
        picker.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(picker.isFinishing());
        File[] left = new File(FileUtils.getCacheDirPath(app, 5)).listFiles();
        assertEquals(1, left.length);
        assertTrue(left[0].getName().endsWith(".zip"));
    }


    @Test
    public void mergeCropsASlotAndReplacesOneWithACameraPhoto() throws Exception {
        LMergeActivity merge = openMerge();
        // play, pause, seek and the time labels
        merge.mergeStatus.performClick();
        assertFalse(merge.player_view_mp.a());
        idleFor(0);
        merge.mergeStatus.performClick();
        assertTrue(merge.player_view_mp.a());
        merge.mergeSeek.setProgress(2500);
        merge.onStopTrackingTouch(merge.mergeSeek);
        assertEquals("00:02", merge.mergeTimePart.getText().toString());
        assertEquals("00:04", merge.mergeTimeTotal.getText().toString());

        // a filled slot is cropped again from its photo
        slot(merge, 0).thumbnail.performClick();
        Intent crop = shadowOf(merge).getNextStartedActivity();
        assertEquals(1, crop.getIntExtra("isFinish", -1));
        File image0 = new File(ApiConfig.draftPath, "images/img_0.png");
        image0.delete();
        LCropImgActivity cropper = Robolectric.buildActivity(LCropImgActivity.class, crop).setup().get();
        idleFor(100);
        touch(cropper.cropDone);
        assertEquals(LMergeActivity.class.getName(), started(cropper).getComponent().getClassName());
        assertTrue(cropper.isFinishing());
        assertSlotImage(0, Color.RED);

        // a cleared slot takes a camera photo, picked on the replace page
        slot(merge, 1).clear.performClick();
        assertFalse(ApiConfig.labelMap.containsKey(1));
        cameraShot(merge, merge.mergeCameraImg, Color.BLUE);
        Intent replace = started(merge);
        assertEquals(1, replace.getIntExtra("refiles_num", -1));
        LReFilesActivity refiles = Robolectric.buildActivity(LReFilesActivity.class, replace).setup().get();
        waitFor(() -> refiles.refilesGrid.getAdapter() != null && refiles.refilesGrid.getAdapter().getItemCount() == 4);
        idleFor(0);
        refiles.refilesGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        touch(refiles.refilesImport);
        assertEquals(LMergeActivity.class.getName(), started(refiles).getComponent().getClassName());
        assertTrue(ApiConfig.labelMap.get(1).endsWith(".jpg") && !ApiConfig.labelMap.get(1).equals(photos[1].getPath()));
        assertSlotImage(1, Color.BLUE);

        // discard: asks, then empties the template cache and goes home
        idleFor(0);
        merge.mergeBack.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(com.pelrinia.videoeditor.activity.MainActivity.class.getName(),
                shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new File(FileUtils.getCacheDirPath(app, 5)).listFiles().length);
    }

    @Test
    public void mergeSavesADraftAndExportsTheVideoWithItsHeadPicture() throws Exception {
        LMergeActivity merge = openMerge();
        assertTrue(merge.player_view_mp.getFilterList().getEntries().get(0).filter instanceof com.daasuu.epf.filter.LottieFliter);
        File head = new File(ApiConfig.draftPath, "HeadPicture.jpg");
        waitFor(head::exists);
        assertNotNull(BitmapFactory.decodeFile(head.getPath()));

        merge.mergeDraft.performClick();
        assertTrue(new File(FileUtils.getCacheDirPath(app, 8), "123456/data.txt").exists());

        // the device reports the editor in front when the export ends
        TestSupport.topTask(app, new android.content.ComponentName(app, LMergeActivity.class));
        touch(merge.mergeNext);
        Intent cover = started(merge);
        assertEquals(com.pelrinia.videoeditor.activity.CoverActivity.class.getName(), cover.getComponent().getClassName());
        File video = new File(cover.getStringExtra("finishPath"));
        assertEquals("720", TestMedia.probe(video, "v:0", "stream=width"));
        assertEquals("1280", TestMedia.probe(video, "v:0", "stream=height"));
        assertEquals("25/1", TestMedia.probe(video, "v:0", "stream=r_frame_rate"));
        // The animation's first frame draws slot 0 (the red photo) around (200, 400).
        int[] slot = TestMedia.colour(video, 0, "20:20:190:390");
        assertTrue(java.util.Arrays.toString(slot), slot[0] > 200 && slot[1] < 60 && slot[2] < 60);
    }

    @Test
    public void aFailedExportReturnsToTheEditorWithAnEmptyChain() throws Exception {
        LMergeActivity merge = openMerge();
        String video = new org.json.JSONObject(FileUtils.readTextFile(ApiConfig.draftPath, "settings.json")).getString("backgroundVideo");
        assertTrue(new File(ApiConfig.draftPath, video).delete());
        touch(merge.mergeNext);
        waitFor(() -> "Export failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, merge.mergeBack.getVisibility());
        assertTrue(merge.cuts.isEmpty());
    }

    @Test
    public void nextFetchesATemplateWhoseDetailsFailedToLoad() throws Exception {
        String id = ApiConfig.cacheDir;
        ApiConfig.cacheDir = "9999";   // not on the server
        LFilesActivity picker = Robolectric.buildActivity(LFilesActivity.class).setup().get();
        waitFor(() -> app.getString(R.string.files_template_fail).equals(ShadowToast.getTextOfLatestToast())
                && picker.filesGrid.getAdapter() != null && picker.filesGrid.getAdapter().getItemCount() == photos.length);
        ApiConfig.cacheDir = id;
        pick(picker, 0);
        pick(picker, 1);
        touch(picker.filesNext);
        assertEquals(LMergeActivity.class.getName(), started(picker).getComponent().getClassName());
    }

    @Test
    public void anUnreadablePhotoOnTheReplacePageSaysSoAndStays() throws Exception {
        openMerge();
        File bad = new File(photos[0].getParentFile(), "bad.jpg");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        ApiConfig.mediaByFolder.get(ApiConfig.mediaTypeLabel).add(0, new MediaBean("bad.jpg", bad.getPath(), 3L, 0));
        LReFilesActivity refiles = Robolectric.buildActivity(LReFilesActivity.class,
                new Intent(app, LReFilesActivity.class).putExtra("refiles_num", 1)).setup().get();
        waitFor(() -> refiles.refilesGrid.getAdapter() != null && refiles.refilesGrid.getAdapter().getItemCount() == photos.length + 1);
        idleFor(0);
        refiles.refilesGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        touch(refiles.refilesImport);
        waitFor(() -> app.getString(R.string.load_crop_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refiles.isFinishing());
    }

    @Test
    public void aPackageThatFailsToUnpackOffersARetryThatFetchesItAgain() throws Exception {
        File cached = new File(FileUtils.getCacheDirPath(app, 5), AppUtils.getTemplateCacheName("2002", shortCode) + ".zip");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        Robolectric.buildActivity(LFilesActivity.class).setup();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.widget.TextView retry = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel);
        assertEquals(app.getString(R.string.dlg_retry), retry.getText().toString());
        assertFalse(new File(ApiConfig.draftPath, "config.json").exists());
        retry.performClick();
        waitFor(() -> new File(ApiConfig.draftPath, "config.json").exists());
    }

    // ---- helpers ----

    private LFilesActivity openPicker() throws Exception {
        LFilesActivity picker = Robolectric.buildActivity(LFilesActivity.class).setup().get();
        waitFor(() -> picker.filesGrid.getAdapter() != null && picker.filesGrid.getAdapter().getItemCount() == photos.length
                && new File(ApiConfig.draftPath, "config.json").exists());
        return picker;
    }

    private LMergeActivity openMerge() throws Exception {
        LFilesActivity picker = openPicker();
        pick(picker, 0);
        pick(picker, 1);
        touch(picker.filesNext);
        LMergeActivity merge = Robolectric.buildActivity(LMergeActivity.class, started(picker)).setup().get();
        return merge;
    }

    /** The camera app: writes its photo where the capture intent asks and returns. */
    private void cameraShot(Activity activity, View cameraButton, int colour) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        cameraButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(camera.intent, shadowOf(activity).getNextStartedActivity());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo(new File(app.getCacheDir(), "shot.jpg"), colour).toPath()));
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static VideoFilesAdapter.FilesViewHolder slot(LMergeActivity merge, int index) {
        idleFor(0);
        return (VideoFilesAdapter.FilesViewHolder) merge.mergeVideoRecycler.findViewHolderForAdapterPosition(index);
    }

    private static void pick(LFilesActivity picker, int index) {
        idleFor(0);
        picker.filesGrid.findViewHolderForAdapterPosition(index).itemView.performClick();
        idleFor(300);
    }

    private void assertSlotImage(int slot, int colour) {
        Bitmap image = BitmapFactory.decodeFile(ApiConfig.draftPath + "/images/img_" + slot + ".png");
        assertNotNull(image);
        assertEquals(300, image.getWidth());
        assertEquals(300, image.getHeight());
        assertEquals(colour & 0xe0e0e0, image.getPixel(150, 150) & 0xe0e0e0);
    }

    private static File photo(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A tap on a view that acts on its touch listener. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(0);
    }

    private static Intent started(Activity activity) throws Exception {
        return TestSupport.nextStarted(activity, LottieEditorTest::waitFor);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        TestSupport.waitFor(condition, 20_000, 20, 10);
    }

    private static String call(Consumer<ApiClient.ResultCallback> request) throws Exception {
        return TestSupport.call(request, LottieEditorTest::waitFor);
    }
}
