package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.pelrinia.videoeditor.R;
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
import com.pelrinia.videoeditor.bean.registerBean;
import com.pelrinia.videoeditor.lottie.LMergeActivity;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.broadcast.DataUpdateReceiver;
import app.config.ApiConfig;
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
        server = StandInServer.start(0, new File("stubs/server-data"), work, ApiConfig.apiKey);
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
        ApiConfig.userName = null;
        ApiConfig.userId = null;
        ApiConfig.isExporting = false;
        ApiConfig.isDownloading = false;
        ApiConfig.mediaByFolder.clear();
        ApiConfig.labelMap.clear();
        ApiConfig.descMap.clear();
        registerBean account = new Gson().fromJson(call(ApiClient::createAccount), registerBean.class);
        ApiConfig.exportPath = account.getData().getUid();
        ApiConfig.musicPath = account.getData().getToken();
    }

    @Test
    public void worksComeTenAPageAndATapOpensThePreview() throws Exception {
        upload(12);
        MainActivity main = openMine().get();
        RecyclerView list = main.findViewById(R.id.frag_recycle);
        SmartRefreshLayout refresh = main.findViewById(R.id.frag_refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        TemplateBean template = (TemplateBean) preview.getSerializableExtra("template");
        assertEquals("Work 11", template.getName());
        assertTrue(template.getPreview().getVideo().endsWith("/video.mp4"));
        assertEquals(String.valueOf(template.getUserId()), preview.getStringExtra("mineId"));
    }

    @Test
    public void noWorksButtonShowsHomeAndAPersonalUpdateReloads() throws Exception {
        MainActivity main = openMine().get();
        View empty = main.findViewById(R.id.frag_not);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        TabLayout tabs = main.findViewById(R.id.main_tabLayout);
        tap(main.findViewById(R.id.mine_video_not_btn));
        waitFor(() -> tabs.getSelectedTabPosition() == 0);

        upload(1);
        main.sendBroadcast(new Intent(DataUpdateReceiver.PERSONAL_UPDATE_ACTION));
        RecyclerView list = main.findViewById(R.id.frag_recycle);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && empty.getVisibility() == View.GONE);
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

    /** Lets the main looper's clock run until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
