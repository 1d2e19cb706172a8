package com.pelrinia.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The app start command (host side, not part of the app): runs the app under Robolectric as a phone
 * would. The stand-in server starts first; Robolectric then creates MyApplication, and the launcher's
 * MAIN/LAUNCHER intent starts the activity the manifest names. The main looper runs on its own, and
 * each activity the app starts is built and resumed in turn. For each screen reached it prints the
 * class and its visible texts, and writes target/start-app/<n>-<Screen>.png. Where the app waits for
 * the user (the first-run guide's "agree"), the runner taps as a user would and says so. Images need
 * Robolectric's native graphics (@GraphicsMode NATIVE), which it ships for Linux x86-64, macOS and
 * Windows; elsewhere the run prints the screens without images.
 *
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private static final File OUT = new File("target/start-app");
    private static StandInServer server;
    private ActivityController<? extends Activity> current;
    private Bitmap display;

    /** Turns native graphics on where Robolectric ships them, before the sandbox is configured. */
    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            if (!System.getProperty("os.name").startsWith("Linux") || arch.equals("amd64") || arch.equals("x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        OUT.mkdirs();
        server = TestSupport.startServer(new File(OUT, "server"));
        TestSupport.useServer(server);
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
        current = start(launch);
        int shot = 0;
        while (true) {
            Intent next = settle();
            shot++;
            report(shot, current.get());
            if (next == null && current.get().getClass().getSimpleName().equals("GuideActivity")) {
                System.out.println("  (the user taps \"agree\")");
                tapUp(current.get().findViewById(R.id.guide_create));
                next = settle();
            }
            if (next == null) {
                break;
            }
            ActivityController<? extends Activity> following = start(next);
            if (following == null) {
                break;
            }
            current.pause().stop();
            if (current.get().isFinishing()) {
                current.destroy();
            } else {
                stopped.add(current);
            }
            current = following;
        }
        current.pause().stop().destroy();
        for (ActivityController<? extends Activity> screen : stopped) {
            screen.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("-> outside the app: " + intent);
            return null;
        }
        System.out.println("-> " + name);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Lets the main looper and the app's threads run until the app starts another activity, or for
     * up to 15 s of app time with nothing more to do.
     */
    private Intent settle() throws InterruptedException {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        for (int step = 0; step < 150; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame();
            Thread.sleep(20);
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
        }
        return null;
    }

    /**
     * Draws the top activity's window as a display would, once per step: views that move in draw()
     * (a ViewPager's smooth scroll) only move when drawn.
     */
    private Bitmap frame() {
        View root = current.get().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
            display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        display.eraseColor(0);
        root.draw(new Canvas(display));
        return display;
    }

    private void report(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + n + ": " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
        Bitmap bitmap = frame();
        if (bitmap != null && ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            File png = new File(OUT, n + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  image: " + png.getPath());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void tapUp(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
