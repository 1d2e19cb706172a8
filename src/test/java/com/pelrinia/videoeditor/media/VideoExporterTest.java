package com.pelrinia.videoeditor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import core.media.video.export.VideoExporter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoExporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what an export reports; done counts down at its end, whichever it is. */
    static class Recorder implements VideoExporter.ExportListener {
        final List<Double> progress = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        volatile String end;
        volatile Exception failure;

        public void onProgress(double value) {
            progress.add(value);
        }

        public void onFinished() {
            end = "finished";
            done.countDown();
        }

        public void onCanceled() {
            end = "canceled";
            done.countDown();
        }

        public void onFailed(Exception e) {
            end = "failed";
            failure = e;
            done.countDown();
        }
    }

    @Test
    public void exportsTheSourceAt720x1280And25FpsReportingProgressThenFinish() throws Exception {
        File src = TestMedia.video(tmp.newFile("src.mp4"), "160x120", 1.5, true);
        File dst = new File(tmp.getRoot(), "out.mp4");
        Recorder recorder = new Recorder();
        VideoExporter exporter = new VideoExporter(src.getPath(), dst.getPath());
        exporter.setFrameRate(25);
        exporter.setResolution(720, 1280);
        exporter.setExportListener(recorder);
        exporter.start();

        assertTrue(recorder.done.await(60, TimeUnit.SECONDS));
        assertEquals("finished", recorder.end);
        assertEquals("720", TestMedia.probe(dst, "v:0", "stream=width"));
        assertEquals("1280", TestMedia.probe(dst, "v:0", "stream=height"));
        assertEquals("25/1", TestMedia.probe(dst, "v:0", "stream=r_frame_rate"));
        assertEquals(1.5, TestMedia.duration(dst), 0.2);
        assertFalse(recorder.progress.isEmpty());
        assertEquals(1.0, recorder.progress.get(recorder.progress.size() - 1), 0);
        for (double p : recorder.progress) {
            assertTrue(p >= 0 && p <= 1);
        }
    }

    @Test
    public void aMissingSourceFailsAndCancelStopsARunningExport() throws Exception {
        Recorder missing = new Recorder();
        VideoExporter broken = new VideoExporter(new File(tmp.getRoot(), "none.mp4").getPath(),
                new File(tmp.getRoot(), "x.mp4").getPath());
        broken.setExportListener(missing);
        broken.start();
        assertTrue(missing.done.await(30, TimeUnit.SECONDS));
        assertEquals("failed", missing.end);
        assertNotNull(missing.failure);

        File src = TestMedia.video(tmp.newFile("long.mp4"), "320x240", 20, false);
        Recorder recorder = new Recorder();
        VideoExporter exporter = new VideoExporter(src.getPath(), new File(tmp.getRoot(), "c.mp4").getPath());
        exporter.setResolution(720, 1280);
        exporter.setExportListener(recorder);
        exporter.start();
        exporter.cancel();
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("canceled", recorder.end);
    }
}
