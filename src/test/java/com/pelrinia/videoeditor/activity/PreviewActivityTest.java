package com.pelrinia.videoeditor.activity;

import static com.pelrinia.videoeditor.TestSupport.click;
import static com.pelrinia.videoeditor.TestSupport.fetch;
import static com.pelrinia.videoeditor.TestSupport.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.bean.MyBean;
import com.pelrinia.videoeditor.bean.MyOutParam;
import com.pelrinia.videoeditor.bean.Preview;
import com.pelrinia.videoeditor.bean.TempOutParam;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.lottie.LFilesActivity;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.FileUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.config.ApiConfig;
import app.dialog.ActionSheet;
import app.dialog.ShareDialog;
import server.StandInServer;

/** The template previews against the stand-in server: the swipe feed and the single preview. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private static StandInServer server;
    private Application app;
    private ArrayList<TemplateBean> hot;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.useServer(server);
        TestSupport.newAccount(PreviewActivityTest::waitFor);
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

    @Test
    public void pastItsOwnLabelTheFeedGoesOnIntoTheNextOne() throws Exception {
        ArrayList<TemplateBean> photos = photosThenHot();
        Intent intent = new Intent(app, NPreviewActivity.class)
                .putExtra("position", 1)
                .putExtra("templateBeans", photos)
                .putExtra("labelId", 3);
        RecyclerView list = Robolectric.buildActivity(NPreviewActivity.class, intent).setup().get().findViewById(R.id.preview_recycler);
        waitFor(() -> videoOf(list).endsWith("/2002.mp4"));

        list.smoothScrollBy(0, list.getHeight());
        waitFor(() -> videoOf(list).endsWith("/1001.mp4"));
        assertEquals("Two clips", ((TextView) pageOf(list).findViewById(R.id.preview_name)).getText().toString());
    }

    @Test
    public void pastTheLastLabelTheFeedWrapsToTheFirstOne() throws Exception {
        photosThenHot();
        RecyclerView list = openFeed(hot.size() - 1).findViewById(R.id.preview_recycler);
        waitFor(() -> videoOf(list).endsWith("/" + hot.get(hot.size() - 1).getId() + ".mp4"));

        list.smoothScrollBy(0, list.getHeight());
        waitFor(() -> videoOf(list).endsWith("/2001.mp4"));
        assertEquals("Photo frame", ((TextView) pageOf(list).findViewById(R.id.preview_name)).getText().toString());
    }

    @Test
    public void doubleTapAndIconLikeAreCountedOnTheServer() throws Exception {
        int before = count(false, "1001", "like");
        NPreviewActivity feed = openFeed(0);
        RecyclerView list = feed.findViewById(R.id.preview_recycler);
        TextView likes = pageOf(list).findViewById(R.id.preview_love_text);
        waitFor(() -> likes.getText().toString().equals(String.valueOf(before)));

        doubleTap(pageOf(list).findViewById(R.id.preview_video));
        waitFor(() -> count(false, "1001", "like") == before + 1);
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        // The icon then takes the like back on the page only; liking again counts once more.
        View icon = pageOf(list).findViewById(R.id.preview_love_img);
        icon.performClick();
        assertEquals(String.valueOf(before), likes.getText().toString());
        idleFor(500);
        icon.performClick();
        waitFor(() -> count(false, "1001", "like") == before + 2);
    }

    @Test
    public void shareByLinkOrVideoBuildsTheIntentAndCountsTheShare() throws Exception {
        NPreviewActivity feed = openFeed(0);
        RecyclerView list = feed.findViewById(R.id.preview_recycler);
        waitFor(() -> videoOf(list).endsWith("/1001.mp4"));
        waitFor(() -> !((TextView) pageOf(list).findViewById(R.id.preview_share_text)).getText().toString().isEmpty());

        Intent link = share(feed, pageOf(list).findViewById(R.id.preview_share_img), R.id.select_type_link);
        assertEquals("text/plain", link.getType());
        String text = link.getStringExtra(Intent.EXTRA_TEXT);
        String url = text.substring(text.lastIndexOf(' ') + 1);
        // The link leads to the template's preview on the server.
        assertArrayEquals(Files.readAllBytes(new File(videoOf(list)).toPath()), fetch(url));

        Intent video = share(feed, pageOf(list).findViewById(R.id.preview_share_img), R.id.select_type_video);
        assertEquals("video/*", video.getType());
        Uri uri = video.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pelrinia.videoeditor.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(videoOf(list)).toPath()), in.readAllBytes());
        }

        int before = count(false, "1001", "share");
        shadowOf(feed).receiveResult(shadowOf(feed).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> count(false, "1001", "share") == before + 1);
    }

    @Test
    public void lockedTemplateStaysLockedWithoutAnAdAndAFreeOneOpensItsEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NPreviewActivity feed = openFeed(1);
        RecyclerView list = feed.findViewById(R.id.preview_recycler);
        waitFor(() -> videoOf(list).endsWith("/1002.mp4"));
        TextView make = pageOf(list).findViewById(R.id.preview_btn);
        assertEquals(app.getString(R.string.preview_btn_text_ad), make.getText().toString());

        press(make);
        waitFor(() -> app.getString(R.string.preview_ad_file).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(feed).getNextStartedActivity());
        assertEquals(app.getString(R.string.preview_btn_text_ad), make.getText().toString());

        list.smoothScrollBy(0, -list.getHeight());
        waitFor(() -> videoOf(list).endsWith("/1001.mp4"));
        press(pageOf(list).findViewById(R.id.preview_btn));
        Intent editor = shadowOf(feed).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(new File(ApiConfig.draftPath).isDirectory());
    }

    @Test
    public void oneTemplateCountsALikeAndMakesWithTheEditorOfItsKind() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int before = count(false, "2001", "like");
        PreviewActivity preview = openPreview(hot.get(2), null);
        waitFor(() -> videoOf(preview.previewPlayer).endsWith("/2001.mp4"));
        assertTrue(preview.previewPlayer.isPlaying());

        click(preview.findViewById(R.id.preview_love_img));
        waitFor(() -> count(false, "2001", "like") == before + 1);
        press(preview.previewBtn);
        assertEquals(LFilesActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWorkSharesItsLinkAndDeletingItRemovesItFromTheServer() throws Exception {
        byte[] bytes = new byte[20_000];
        new Random(8).nextBytes(bytes);
        File video = new File(app.getCacheDir(), "654321.mp4");
        Files.write(video.toPath(), bytes);
        call(c -> ApiClient.uploadOpus(video, null, "1001", "Mine", c));
        // The work as MineVideoFragment hands it on: its template, carrying the work's own video.
        MyBean work = new Gson().fromJson(call(c -> ApiClient.listOpus(1, 10, c)), MyOutParam.class).getRecords().get(0);
        TemplateBean template = work.getFormwork();
        Preview own = new Preview();
        own.setImage(work.getCover());
        own.setVideo(work.getVideo());
        template.setUserId(work.getId());
        template.setPreview(own);
        template.setName(work.getName());
        template.setShortCode(work.getShortCode());

        PreviewActivity preview = openPreview(template, String.valueOf(work.getId()));
        waitFor(() -> new File(videoOf(preview.previewPlayer)).exists());
        assertArrayEquals(bytes, Files.readAllBytes(new File(videoOf(preview.previewPlayer)).toPath()));
        Intent link = share(preview, preview.previewShareImg, R.id.select_type_link);
        String text = link.getStringExtra(Intent.EXTRA_TEXT);
        assertArrayEquals(bytes, fetch(text.substring(text.lastIndexOf(' ') + 1)));

        click(preview.findViewById(R.id.preview_del));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.preview_del_btn).performClick();
        waitFor(() -> worksOnServer() == 0);
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadShowsItsError() throws Exception {
        String fail = app.getString(R.string.load_video_fail);
        hot.get(0).getPreview().setVideo(server.baseUrl() + "/files/templates/1001/gone.mp4");
        PreviewActivity preview = openPreview(hot.get(0), null);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(FileUtils.getCacheDirPath(preview, 1) + "gone.mp4").exists());

        ShadowToast.reset();
        RecyclerView list = openFeed(0).findViewById(R.id.preview_recycler);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, pageOf(list).findViewById(R.id.preview_load).getVisibility());
    }

    private PreviewActivity openPreview(TemplateBean template, String mineId) {
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("template", template);
        if (mineId != null) {
            intent.putExtra("mineId", mineId);
        }
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static int worksOnServer() {
        try {
            return new JSONObject(call(c -> ApiClient.listOpus(1, 10, c))).getJSONArray("records").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Intent share(Activity activity, View icon, int choice) {
        click(icon);
        ActionSheet sheet = (ActionSheet) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_view_more).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static void press(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static int count(boolean opus, String id, String key) {
        try {
            return new JSONObject(call(c -> ApiClient.submitCounted(opus, id, c))).getJSONObject("data").getInt(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Home's tabs with label 3 (photos) first and label 1 after it, both loaded; gives label 3's list. */
    private ArrayList<TemplateBean> photosThenHot() throws Exception {
        ArrayList<TemplateBean> photos = new Gson().fromJson(call(c -> ApiClient.listFormworks(3, 1, 16, c)), TempOutParam.class).getRecords();
        ApiConfig.indexMap.put(0, 3);
        ApiConfig.indexMap.put(1, 1);
        ApiConfig.templateCache.put(3, photos);
        return photos;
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
        return page == null ? "" : videoOf(page.<VideoView>findViewById(R.id.preview_video));
    }

    private static String videoOf(VideoView player) {
        return String.valueOf(shadowOf(player).getVideoPath()).replace("file://", "");
    }

    private static String call(Consumer<ApiClient.ResultCallback> request) throws Exception {
        return TestSupport.call(request, PreviewActivityTest::waitFor);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(condition, 10_000, 50, 10);
    }
}
