package com.pelrinia.videoeditor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import app.lottie.drawable.FrameCapture;
import app.lottie.drawable.TemplateAnimDrawable;

import com.daasuu.epf.GlPlayerView;
import com.daasuu.epf.filter.Lottie2Fliter;

import core.media.video.export.VideoExporter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.session.FilterChain;
import app.session.FilterEntry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LottieTemplateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String KS = "\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[0,0,0]},"
            + "\"a\":{\"a\":0,\"k\":[0,0,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},\"ip\":0,\"op\":25,\"st\":0";

    /** A 20x20 template: the slot photo images/img_0.png (10x10) over a red background. */
    private static final String TEMPLATE = "{\"v\":\"5.5.2\",\"fr\":25,\"ip\":0,\"op\":25,\"w\":20,\"h\":20,"
            + "\"assets\":[{\"id\":\"image_0\",\"w\":10,\"h\":10,\"u\":\"images/\",\"p\":\"img_0.png\",\"e\":0}],"
            + "\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":2,\"refId\":\"image_0\"," + KS + "},"
            + "{\"ddd\":0,\"ind\":2,\"ty\":1,\"sc\":\"#ff0000\",\"sw\":20,\"sh\":20," + KS + "}]}";

    @Test
    public void loadsATemplateWithItsSlotImageCapturesTheFrameAndExportsItUnderAVideo() throws Exception {
        File dir = tmp.getRoot();
        new File(dir, "images").mkdirs();
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "images/img_0.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TemplateAnimDrawable anim = TemplateAnimDrawable.fromJson(dir.getPath(), TEMPLATE);
        anim.attachTo(new GlPlayerView(RuntimeEnvironment.getApplication()));
        assertSame(anim, TemplateAnimDrawable.getCurrent());
        assertEquals(20, anim.getIntrinsicWidth());

        Bitmap frame = FrameCapture.capture(anim);
        assertEquals(20, frame.getWidth());
        assertEquals(20, frame.getHeight());
        assertEquals(Color.BLUE, frame.getPixel(4, 4));
        assertEquals(Color.RED, frame.getPixel(15, 15));

        anim.setScale(2f);
        assertEquals(40, FrameCapture.capture(anim).getWidth());

        // Order -1 (Lottie2Fliter) for 0-1 s: a blue 4:3 video, fitted with bars, goes over the
        // animation, whose red shows in the bars.
        FilterChain chain = new FilterChain(null);
        chain.add(new FilterEntry(0, 1000, new Lottie2Fliter(null, anim)));
        File src = TestMedia.make(new File(dir, "blue.mp4"), "-f", "lavfi", "-i", "color=c=blue:s=160x120:r=25:d=1.5",
                "-c:v", "libx264", "-pix_fmt", "yuv420p");
        File out = new File(dir, "out.mp4");
        VideoExporterTest.Recorder recorder = new VideoExporterTest.Recorder();
        VideoExporter exporter = new VideoExporter(src.getPath(), out.getPath());
        exporter.setResolution(720, 1280);
        exporter.setFilterChain(chain);
        exporter.setExportListener(recorder);
        exporter.start();
        assertTrue(recorder.done.await(60, TimeUnit.SECONDS));
        assertEquals(255, TestMedia.colour(out, 0.5, "20:20:540:100")[0], 30);
        assertEquals(255, TestMedia.colour(out, 0.5, "20:20:540:800")[2], 30);
        assertEquals(0, TestMedia.colour(out, 1.2, "20:20:540:100")[0], 30);
    }
}
