package app.mine;

import static com.pelrinia.videoeditor.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.activity.FilesActivity;
import com.pelrinia.videoeditor.activity.MainActivity;
import com.pelrinia.videoeditor.activity.NPreviewActivity;
import com.pelrinia.videoeditor.activity.PreviewActivity;
import com.pelrinia.videoeditor.activity.SplashActivity;
import com.pelrinia.videoeditor.activity.WebActivity;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.lottie.LFilesActivity;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.config.ApiConfig;
import server.StandInServer;

/** Home against the stand-in server: labels, banners, a label's grid and "use". */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final int EXTRA_CLIPS = 15;
    private static StandInServer server;
    private ShadowApplication app;
    private MainActivity main;

    /**
     * The served catalog, with 15 more templates under label 2 so that its grid has a second page, and a
     * banner of each of the two link types (in-app page with the user's id, browser).
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Files.createTempDirectory("home-data");
        Path stubs = Path.of("stubs/server-data");
        JsonObject catalog = JsonParser.parseString(Files.readString(stubs.resolve("catalog.json"))).getAsJsonObject();
        JsonArray templates = catalog.getAsJsonArray("templates");
        for (String id : new String[]{"1001", "1002", "2001", "2002"}) {
            copyTree(stubs.resolve("templates/" + id), data.resolve("templates/" + id));
        }
        for (int i = 0; i < EXTRA_CLIPS; i++) {
            JsonObject t = templates.get(0).deepCopy().getAsJsonObject();
            String id = String.valueOf(3001 + i);
            t.addProperty("id", Integer.parseInt(id));
            t.addProperty("name", "Clip " + (i + 1));
            t.add("labels", JsonParser.parseString("[2]"));
            t.add("package", new JsonObject());
            templates.add(t);
            copyTree(stubs.resolve("templates/1001"), data.resolve("templates/" + id));
        }
        JsonArray banners = catalog.getAsJsonArray("banners");
        banners.add(banner(4, 11, "https://www.videoapp.example/invite?uid=#{user.id}#", "{\"user.name\":1}"));
        banners.add(banner(5, 21, "https://www.videoapp.example/about/PP.html", ""));
        Files.writeString(data.resolve("catalog.json"), catalog.toString());
        // Kept under target/ so that the made media outlive a run.
        server = StandInServer.start(0, data.toFile(), new File("target/test-servers/home"), ApiConfig.apiKey);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        TestSupport.resetPreferences();
        TestSupport.useServer(server);
        ApiConfig.stringCache.clear();
        ApiConfig.indexMap.clear();
        ApiConfig.templateCache.clear();
        ApiConfig.enableCache = true;
        ApiConfig.backKeyCode = -1;
        ApiConfig.maxSelectCount = 0;
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private void openHome() {
        openHome(server);
    }

    /**
     * A later run once the user has agreed: Splash takes the ad profile from profiles (its country is known,
     * so it asks no outside host) and moves on to Main, whose Home shows the server's labels.
     */
    private void openHome(StandInServer profiles) {
        AppPreferences.getInstance().setClickCreateNowStatus(true);
        AppPreferences.getInstance().setAgree(true);
        AppPreferences.getInstance().setCountry("86");
        TestSupport.useServer(profiles);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ApiConfig.maxSelectCount != 0);
        idleFor(3000);
        TestSupport.useServer(server);
        main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        app.clearNextStartedActivities();
        TabLayout labels = main.findViewById(R.id.home_tab);
        waitFor(() -> labels.getTabCount() == 3);
    }

    @Test
    public void homeAsksForConsentFirstAndLoadsOnlyOnceAgreed() {
        MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(declined.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(500);
        assertEquals("", AppPreferences.getInstance().getAppUid());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TabLayout labels = main.findViewById(R.id.home_tab);
        waitFor(() -> labels.getTabCount() == 3);
        assertTrue(AppPreferences.getInstance().isAgree());
        // The guest account the server made.
        assertFalse(AppPreferences.getInstance().getAppUid().isEmpty());
    }

    @Test
    public void homeShowsTheServersLabelsAndBannersAndABannerTapOpensItsScreen() {
        openHome();
        TabLayout labels = main.findViewById(R.id.home_tab);
        assertEquals("Hot", labels.getTabAt(0).getText().toString());
        assertEquals("Clips", labels.getTabAt(1).getText().toString());
        assertEquals("Photos", labels.getTabAt(2).getText().toString());

        ViewPager banners = main.findViewById(R.id.home_shuffle);
        waitFor(() -> banners.getAdapter() != null);
        // Of the five served, the one that asks for a newer app version is left out.
        assertEquals(4, ((adapter.ShuffleBannerAdapter) banners.getAdapter()).getDataSize());

        shownBanner(banners).performClick();
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent preview = app.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1001", ((TemplateBean) preview.getSerializableExtra("template")).getId());

        Intent list = tapNextBanner(banners);
        assertEquals(WebActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("list_id", 0));
        assertEquals("Photo templates", list.getStringExtra("list_name"));

        Intent page = tapNextBanner(banners);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.videoapp.example/invite?uid=" + AppPreferences.getInstance().getAppUid() + "&user.name=",
                page.getStringExtra("inputLink"));

        Intent browser = tapNextBanner(banners);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.videoapp.example/about/PP.html", browser.getDataString());

        // WebActivity shows that label's grid under the banner's name, or a link in its web view.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, list).setup().get();
        assertEquals("Photo templates", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        RecyclerView grid = web.findViewById(R.id.frag_recycle);
        waitFor(() -> card(grid, "Photo frame") != null && card(grid, "Two photos") != null);
        Intent link = new Intent(main, WebActivity.class).putExtra("inputLink", server.baseUrl() + "/files/banners/1.jpg");
        web = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        assertEquals(server.baseUrl() + "/files/banners/1.jpg", shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void aLabelsGridLoadsPageOneWithTheProfilesAdRowsThenPageTwoOnLoadMore() {
        openHome();
        selectLabel(1);
        RecyclerView grid = grid(2);
        // 16 templates, and an ad row (full width) at rows 3, 10 and 17: firstAdSeat 3, then every
        // adSeatInterval 6 templates. With no ad ids each stays an empty row.
        SmartRefreshLayout refresh = (SmartRefreshLayout) grid.getParent();
        waitFor(() -> grid.getAdapter().getItemCount() == 16 + 3 && refresh.getState() == RefreshState.None);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        for (int row = 0; row < 19; row++) {
            assertEquals("row " + row, row == 3 || row == 10 || row == 17 ? 2 : 1, spans.getSpanSize(row));
        }
        ((GridLayoutManager) grid.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        idleFor(100);
        View ad = grid.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, ad.findViewById(R.id.home_item_ad_view).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.home_item_temp_view).getVisibility());

        // A card past the ad row opens the preview at its own template.
        View card = grid.findViewHolderForAdapterPosition(4).itemView;
        card.performClick();
        Intent preview = app.getNextStartedActivity();
        assertEquals(NPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("position", -1));
        ArrayList<TemplateBean> shown = (ArrayList<TemplateBean>) preview.getSerializableExtra("templateBeans");
        assertEquals(((TextView) card.findViewById(R.id.home_item_text)).getText().toString(), shown.get(3).getName());

        waitFor(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        waitFor(() -> grid.getAdapter().getItemCount() == 2 + EXTRA_CLIPS + 3);
        // Pull-to-refresh starts again from page 1.
        waitFor(() -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        waitFor(() -> grid.getAdapter().getItemCount() == 16 + 3);
    }

    @Test
    public void aProfileWithANegativeFirstAdSeatGivesTheGridNoAdRows() throws Exception {
        Path data = Files.createTempDirectory("no-ads-data");
        Files.writeString(data.resolve("catalog.json"), "{\"profile\": {\"firstAdSeat\": -1, \"adSeatInterval\": 6},"
                + " \"labels\": [], \"banners\": [], \"templates\": []}");
        StandInServer noAds = StandInServer.start(0, data.toFile(), Files.createTempDirectory("no-ads").toFile(), ApiConfig.apiKey);
        try {
            openHome(noAds);
        } finally {
            noAds.stop();
        }
        selectLabel(1);
        RecyclerView grid = grid(2);
        SmartRefreshLayout refresh = (SmartRefreshLayout) grid.getParent();
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && refresh.getState() == RefreshState.None);
        assertEquals(16, grid.getAdapter().getItemCount());
    }

    @Test
    public void aFirstStartThatCannotReachTheServerOffersARetry() {
        AppPreferences.getInstance().setAgree(true);
        ApiConfig.apiBaseUrl = "http://127.0.0.1:1";   // nothing listens there
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.refresh) != null);
        TestSupport.useServer(server);
        View retry = main.findViewById(R.id.refresh);
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TabLayout labels = main.findViewById(R.id.home_tab);
        waitFor(() -> labels.getTabCount() == 3);
    }

    @Test
    public void bannersThatAllNeedANewerAppLeaveAnEmptyPager() throws Exception {
        Path data = Files.createTempDirectory("newer-banners-data");
        JsonObject catalog = JsonParser.parseString(Files.readString(Path.of("stubs/server-data/catalog.json"))).getAsJsonObject();
        catalog.getAsJsonArray("banners").forEach(b -> b.getAsJsonObject().addProperty("version", 2));
        for (String id : new String[]{"1001", "1002", "2001", "2002"}) {
            copyTree(Path.of("stubs/server-data/templates", id), data.resolve("templates/" + id));
        }
        Files.writeString(data.resolve("catalog.json"), catalog.toString());
        StandInServer full = server;
        server = StandInServer.start(0, data.toFile(), Files.createTempDirectory("newer-banners").toFile(), ApiConfig.apiKey);
        try {
            openHome();
            ViewPager banners = main.findViewById(R.id.home_shuffle);
            waitFor(() -> banners.getAdapter() != null);
            idleFor(500);
            assertEquals(0, banners.getAdapter().getCount());
        } finally {
            server.stop();
            server = full;
        }
    }

    @Test
    public void useOnAFreeTemplateOpensTheEditorOfItsKind() {
        openHome();
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        use(1, "Two clips");
        assertEquals(FilesActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", ApiConfig.cacheDir);

        selectLabel(2);
        use(3, "Photo frame");
        assertEquals(LFilesActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedTemplateWithNoAdStaysLocked() {
        openHome();
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View card = use(1, "Three clips");
        assertEquals(main.getString(R.string.preview_ad_file), ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());
        assertFalse(ApiConfig.stringCache.containsKey("1002"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.home_item_sign).getVisibility());
    }

    // ---- helpers ----

    private void selectLabel(int position) {
        TabLayout labels = main.findViewById(R.id.home_tab);
        labels.getTabAt(position).select();
        idleFor(500);
    }

    /** The grid of one label, as its HomeTabFragment shows it. */
    private RecyclerView grid(int labelId) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            if (String.valueOf(labelId).equals(f.getArguments().getString("TAB_ID")) && f.getView() != null) {
                return f.getView().findViewById(R.id.frag_recycle);
            }
        }
        throw new AssertionError("no grid for label " + labelId);
    }

    /** Taps "use" on the card named name in label labelId's grid; returns the card. */
    private View use(int labelId, String name) {
        RecyclerView grid = grid(labelId);
        waitFor(() -> card(grid, name) != null);
        View card = card(grid, name);
        View use = card.findViewById(R.id.home_item_btn);
        use.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        use.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(500);
        return card;
    }

    private static View card(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.home_item_text);
            if (name.contentEquals(title.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Swipes the carousel on by one banner, after the 1 s that a tap locks it, and taps it. */
    private Intent tapNextBanner(ViewPager banners) {
        idleFor(1000);
        banners.setCurrentItem(banners.getCurrentItem() + 1, false);
        idleFor(100);
        shownBanner(banners).performClick();
        return app.getNextStartedActivity();
    }

    private static View shownBanner(ViewPager banners) {
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX() + banners.getPaddingLeft()) {
                return banners.getChildAt(i).findViewById(R.id.shuffle_item_img);
            }
        }
        throw new AssertionError("no banner shown");
    }

    /** Runs the main looper, with time for the HTTP threads, until the condition holds (at most 15 s). */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void run(long ms) {
        idleFor(ms);
        try {
            Thread.sleep(ms + 25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject banner(int id, int type, String uri, String param) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("name", "Link " + id);
        b.addProperty("color", "0x336633");
        b.addProperty("bannerType", type);
        b.addProperty("uri", uri);
        b.addProperty("param", param);
        b.addProperty("version", 0);
        return b;
    }

    private static void copyTree(Path from, Path to) throws Exception {
        Files.createDirectories(to);
        try (var files = Files.list(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, to.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
