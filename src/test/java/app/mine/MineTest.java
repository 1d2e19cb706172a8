package app.mine;

import static com.pelrinia.videoeditor.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.nx.sdk.coinad.activity.NXRemoteActivity;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.TestSupport.MediaStoreProvider;
import com.pelrinia.videoeditor.activity.ImgFilesActivity;
import com.pelrinia.videoeditor.activity.MainActivity;
import com.pelrinia.videoeditor.activity.MergeActivity;
import com.pelrinia.videoeditor.activity.PreviewActivity;
import com.pelrinia.videoeditor.activity.SetDataActivity;
import com.pelrinia.videoeditor.activity.SetNameActivity;
import com.pelrinia.videoeditor.activity.SetPhotoActivity;
import com.pelrinia.videoeditor.activity.SettingActivity;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.UserDataParam;
import com.pelrinia.videoeditor.lottie.LMergeActivity;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.json.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.broadcast.DataUpdateReceiver;
import app.config.ApiConfig;
import app.dialog.LoginDialog;
import app.dialog.ProfileDialog;
import server.StandInServer;

/** The Mine tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private static StandInServer server;
    private static File work;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        work = Files.createTempDirectory("server").toFile();
        server = TestSupport.startServer(work);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The preferences singleton outlives each test's Application (and another class's account).
        TestSupport.resetPreferences();
        TestSupport.useServer(server);
        ApiConfig.userName = "";
        ApiConfig.userId = "";
        ApiConfig.isExporting = false;
        ApiConfig.isDownloading = false;
        ApiConfig.mediaByFolder.clear();
        ApiConfig.labelMap.clear();
        ApiConfig.descMap.clear();
        TestSupport.enableButterKnifeClicks();
        TestSupport.newAccount(MineTest::waitFor);
    }

    @Test
    public void worksComeTenAPageAndATapOpensThePreview() throws Exception {
        upload(12);
        MainActivity main = openMine().get();
        RecyclerView list = waitForWorks(main, 10);
        ((SmartRefreshLayout) main.findViewById(R.id.frag_refresh)).autoLoadMore();
        waitForWorks(main, 12);

        click(item(list, 0));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        TemplateBean template = (TemplateBean) preview.getSerializableExtra("template");
        assertEquals("Work 11", template.getName());
        JSONObject newest = new JSONObject(call(c -> ApiClient.listOpus(1, 10, c))).getJSONArray("records").getJSONObject(0);
        assertEquals(newest.getString("video"), template.getPreview().getVideo());
        assertEquals(String.valueOf(template.getUserId()), preview.getStringExtra("mineId"));
    }

    @Test
    public void noWorksButtonShowsHomeAndAPersonalUpdateReloads() throws Exception {
        MainActivity main = openMine().get();
        View empty = main.findViewById(R.id.frag_not);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        waitForWorks(main, 0);
        TabLayout tabs = main.findViewById(R.id.main_tabLayout);
        tap(main.findViewById(R.id.mine_video_not_btn));
        waitFor(() -> tabs.getSelectedTabPosition() == 0);

        upload(1);
        main.sendBroadcast(new Intent(DataUpdateReceiver.PERSONAL_UPDATE_ACTION));
        waitForWorks(main, 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void draftsAreListedOpenedAndDeletedTogether() throws Exception {
        // A Lottie draft whose template is in the template cache, and a newer clips draft whose
        // template is not there yet.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.png");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), new byte[]{1});
        String templates = FileUtils.getCacheDirPath(app, 5);
        File lottieTemplate = new File(templates, "2001_t2001");
        FileUtils.copyDirectory("stubs/server-data/templates/2001", lottieTemplate.getPath(), true, 0);
        File lottie = saveDraft("100001", lottieTemplate + "/", "2001", picked, "images/img_0.png");
        File clips = saveDraft("100002", templates + "1001_t1001/", "1001", picked, "tempA.mp4");
        new File(lottie, "images/img_0.png").setLastModified(1_000_000_000L);
        new File(clips, "tempA.mp4").setLastModified(2_000_000_000L);

        MainActivity main = openMine().get();
        click(main.findViewById(R.id.mine_draft_btn));
        RecyclerView grid = main.findViewById(R.id.mine_drafts_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        click(item(grid, 1));
        Intent editor = nextStarted(main);
        assertEquals(LMergeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(lottie.getPath(), ApiConfig.draftPath);
        assertEquals(picked.getPath(), ApiConfig.labelMap.get(0));

        click(item(grid, 0));
        editor = nextStarted(main);
        assertEquals(MergeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(clips.getPath() + "/tempA.mp4", editor.getStringExtra("mergePath"));
        assertTrue(new File(templates, "1001_t1001/config.v1.json").exists());
        assertEquals(2, ApiConfig.videoList.size());

        tap(main.findViewById(R.id.mine_fragment_opera));
        click(item(grid, 0));
        click(item(grid, 1));
        click(main.findViewById(R.id.mine_draft_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertFalse(lottie.exists());
        assertFalse(clips.exists());
    }

    @Test
    public void nicknameIsSentAndOneWithEmojiIsRefused() throws Exception {
        ApiConfig.userName = "Old";
        ActivityController<SetDataActivity> data = Robolectric.buildActivity(SetDataActivity.class).setup();
        assertEquals("Old", ((TextView) data.get().findViewById(R.id.name_text)).getText().toString());
        click(data.get().findViewById(R.id.name_btn));
        SetNameActivity name = Robolectric.buildActivity(SetNameActivity.class, nextStarted(data.get())).setup().get();
        TextView text = name.findViewById(R.id.setname_text);

        text.setText("Mia \uD83D\uDE00");
        tap(name.findViewById(R.id.setname_done));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.toast_emoji_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        text.setText("Mia");
        tap(name.findViewById(R.id.setname_done));
        waitFor(name::isFinishing);
        assertEquals("Mia", ApiConfig.userName);
        assertEquals("Mia", new Gson().fromJson(call(ApiClient::getAccountInfo), UserDataParam.class).getData().getNickname());
        data.pause().stop().restart();
        assertEquals("Mia", ((TextView) data.get().findViewById(R.id.name_text)).getText().toString());
    }

    @Test
    public void guestSignsInWithAPhotoCroppedInACircleAndANicknameThatMineShowsFromThenOn() throws Exception {
        File photo = redPng(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/red.png"));
        MediaStoreProvider.rows.clear();
        MediaStoreProvider.rows.add(new Object[]{1, photo.getName(), photo.getPath(), photo.length(), 0,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Camera"});
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = openMine();
        View guest = main.get().findViewById(R.id.mine_sign_out);
        waitFor(() -> guest.getVisibility() == View.VISIBLE);
        tap(main.get().findViewById(R.id.mine_out_btn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.login_confirm));
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile instanceof ProfileDialog && profile.isShowing());

        click(profile.findViewById(R.id.profile_img));
        ImgFilesActivity files = Robolectric.buildActivity(ImgFilesActivity.class, nextStarted(main.get())).setup().get();
        click(item(files.findViewById(R.id.imgfiles_grid), 0));
        tap(files.findViewById(R.id.imgfiles_import));
        Intent crop = nextStarted(files);
        assertEquals(photo.getPath(), crop.getStringExtra("avatar"));
        SetPhotoActivity setPhoto = Robolectric.buildActivity(SetPhotoActivity.class, crop).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(setPhoto.findViewById(R.id.setphoto_done));
        waitFor(setPhoto::isFinishing);

        String portrait = new JSONObject(call(ApiClient::getAccountInfo)).getJSONObject("data").getString("portrait");
        assertEquals(portrait, ApiConfig.userId);
        // The circle's square, scaled to 200 px, is what the server got. (Robolectric draws a
        // matrix-scaled copy without filtering as blank, so its colours are not compared.)
        try (okhttp3.Response reply = new OkHttpClient().newCall(new Request.Builder().url(portrait).build()).execute()) {
            Bitmap uploaded = BitmapFactory.decodeStream(reply.body().byteStream());
            assertEquals(200, uploaded.getWidth());
            assertEquals(200, uploaded.getHeight());
        }
        // Back on Mine, the dialog takes the uploaded portrait and saves it with the nickname.
        main.pause().resume();
        ((TextView) profile.findViewById(R.id.profile_name)).setText("Mia");
        tap(profile.findViewById(R.id.profile_btn));
        waitFor(() -> !profile.isShowing());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.mine_sign_in).getVisibility());

        // A new start: Mine's account load finds the account bound and shows it.
        ApiConfig.userName = null;
        ApiConfig.userId = null;
        MainActivity again = openMine().get();
        ImageView avatar = again.findViewById(R.id.mine_in_img);
        waitFor(() -> text(again, R.id.mine_in_name).equals("Mia") && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(portrait, ApiConfig.userId);
        assertTrue(ApiConfig.isExporting);
        assertEquals(View.GONE, again.findViewById(R.id.mine_sign_out).getVisibility());
        tap(again.findViewById(R.id.mine_in_edit));
        SetDataActivity data = Robolectric.buildActivity(SetDataActivity.class, nextStarted(again)).setup().get();
        assertEquals("Mia", text(data, R.id.name_text));
        click(data.findViewById(R.id.avatar_btn));
        assertEquals(ImgFilesActivity.class.getName(), nextStarted(data).getComponent().getClassName());
    }

    @Test
    public void guestWhoSignsInWithANicknameAloneIsSignedIn() throws Exception {
        ActivityController<MainActivity> main = openMine();
        View guest = main.get().findViewById(R.id.mine_sign_out);
        waitFor(() -> guest.getVisibility() == View.VISIBLE);
        tap(main.get().findViewById(R.id.mine_out_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.login_confirm));
        Dialog profile = ShadowDialog.getLatestDialog();
        ((TextView) profile.findViewById(R.id.profile_name)).setText("Noa");
        tap(profile.findViewById(R.id.profile_btn));
        waitFor(() -> !profile.isShowing());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.mine_sign_in).getVisibility());
        assertEquals("Noa", text(main.get(), R.id.mine_in_name));
    }

    private static File redPng(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void settingsShowTheCacheSizeClearItAndOpenTheTermsInTheBrowser() throws Exception {
        Files.write(new File(FileUtils.getCacheDirPath(app, 1), "V0.mp4").toPath(), new byte[2048]);
        Files.write(new File(FileUtils.getCacheDirPath(app, 5), "1001_t1001.zip").toPath(), new byte[512]);
        File draft = new File(FileUtils.getCacheDirPath(app, 8), "data.txt");
        Files.write(draft.toPath(), new byte[100]);
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.mine_set));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();
        assertEquals("2.5KB", text(settings, R.id.cache_size));
        assertEquals("1.0", text(settings, R.id.version_number));
        assertEquals(View.GONE, settings.findViewById(R.id.set_uid).getVisibility());

        click(settings.findViewById(R.id.clean));
        assertEquals(app.getString(R.string.set_cacheSize), text(settings, R.id.cache_size));
        assertEquals(0, FileUtils.getTotalSize(new File(FileUtils.getCacheDirPath(app, 1))));
        assertEquals(0, FileUtils.getTotalSize(new File(FileUtils.getCacheDirPath(app, 5))));
        assertTrue(draft.exists());

        click(settings.findViewById(R.id.term_of_use));
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/TOS.html"));
    }

    @Test
    public void logOutAfterAConfirmStoresANewAccountAndMineShowsAGuest() throws Exception {
        upload(1);
        File photo = redPng(new File(work, "p.png"));
        call(c -> ApiClient.updateAccount(true, photo.getPath(), "Mia", c));
        String oldUid = ApiConfig.exportPath;
        ApiConfig.isDownloading = true;
        ActivityController<MainActivity> mine = openMine();
        MainActivity main = mine.get();
        waitForWorks(main, 1);
        ImageView avatar = main.findViewById(R.id.mine_in_img);
        waitFor(() -> ApiConfig.isExporting && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("Mia", text(main, R.id.mine_in_name));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.set_log_out_view).getVisibility());
        assertEquals(oldUid, text(settings, R.id.set_uid));
        click(settings.findViewById(R.id.set_ad_config));
        assertEquals(NXRemoteActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings.findViewById(R.id.set_log_out));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        View logOut = settings.findViewById(R.id.set_log_out_view);
        waitFor(() -> logOut.getVisibility() == View.GONE);
        assertNotEquals(oldUid, ApiConfig.exportPath);
        assertEquals(ApiConfig.exportPath, AppPreferences.getInstance().getAppUid());
        assertEquals(ApiConfig.exportPath, new JSONObject(call(ApiClient::getAccountInfo)).getJSONObject("data").getString("uid"));
        // The new account has no works: the personal update reloads Mine's list.
        waitForWorks(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_not).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_sign_out).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_sign_in).getVisibility());
        mine.pause().resume();
        assertEquals("", text(main, R.id.mine_in_name));
        waitFor(() -> avatar.getDrawable() == null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void draftWhoseTemplateCannotBeUnpackedIsReportedAndNotOpened() throws Exception {
        File picked = new File(FileUtils.getCacheDirPath(app, 0), "shot.png");
        Files.write(picked.toPath(), new byte[]{1});
        String templates = FileUtils.getCacheDirPath(app, 5);
        Files.write(new File(templates, "1001_t1001.zip").toPath(), new byte[]{'n', 'o'});
        saveDraft("100003", templates + "1001_t1001/", "1001", picked, "tempA.mp4");
        MainActivity main = openMine().get();
        click(main.findViewById(R.id.mine_draft_btn));
        click(item(main.findViewById(R.id.mine_drafts_grid), 0));
        waitFor(() -> app.getString(R.string.draft_file_damage).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * A draft as the editors' saveDraft leaves it: the edit folder (cache 4) with data.txt,
     * copied into the drafts folder (cache 8).
     */
    private File saveDraft(String stamp, String template, String templateId, File picked, String preview) throws Exception {
        File folder = new File(FileUtils.getCacheDirPath(app, 4) + stamp);
        File crop = new File(folder, "VC0.mp4");
        new File(folder, preview).getParentFile().mkdirs();
        Files.write(new File(folder, preview).toPath(), new byte[]{2});
        Files.write(crop.toPath(), new byte[]{3});
        if (templateId.equals("2001")) {
            for (String name : new String[]{"assets.json", "settings.json", "config.json"}) {
                Files.copy(new File("stubs/server-data/templates/2001", name).toPath(), new File(folder, name).toPath());
            }
        }
        JSONObject data = new JSONObject().put("template", template).put("templateId", templateId)
                .put("templateName", "T" + templateId)
                .put("selectPath", new JSONObject().put("0", picked.getPath()))
                .put("cropPath", new JSONObject().put("0", crop.getPath()));
        Files.write(new File(folder, "data.txt").toPath(), data.toString().getBytes());
        assertTrue(FileUtils.copyDirectory(folder.getPath(), FileUtils.getCacheDirPath(app, 8) + stamp, true, 0));
        return new File(FileUtils.getCacheDirPath(app, 8) + stamp);
    }

    /** Mine's list of works once it holds count works and its refresh or load-more has settled. */
    private static RecyclerView waitForWorks(Activity main, int count) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.frag_recycle);
        SmartRefreshLayout refresh = main.findViewById(R.id.frag_refresh);
        waitFor(() -> list.getAdapter().getItemCount() == count && refresh.getState() == RefreshState.None);
        return list;
    }

    /** The item's view once the list has laid it out. */
    private static View item(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent nextStarted(Activity activity) throws Exception {
        return TestSupport.nextStarted(activity, MineTest::waitFor);
    }

    private void upload(int count) throws Exception {
        File video = new File(work, "w.mp4");
        File cover = new File(work, "w.jpg");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Files.write(cover.toPath(), new byte[]{4, 5});
        for (int i = 0; i < count; i++) {
            String name = "Work " + i;
            call(c -> ApiClient.uploadOpus(video, cover, "1001", name, c));
        }
    }

    private ActivityController<MainActivity> openMine() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = main.get().findViewById(R.id.main_tabLayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A press and release, for the views that act on touch. */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String call(Consumer<ApiClient.ResultCallback> request) throws Exception {
        return TestSupport.call(request, MineTest::waitFor);
    }

    /** Lets the main looper's clock run until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(condition, 10_000, 50, 5);
    }
}
