package com.pelrinia.videoeditor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.bean.AudioBean;
import com.pelrinia.videoeditor.bean.TransBean;
import com.pelrinia.videoeditor.utils.FFmpegUtils;

import app.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FFmpegUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    private HandlerThread thread;
    private Handler handler;

    @Before
    public void setUp() {
        ApiConfig.outputWidth = 90;
        ApiConfig.outputHeight = 160;
        ApiConfig.draftPath = tmp.getRoot().getPath();
        ApiConfig.searchKeyword = tmp.getRoot().getPath() + "/";
        ApiConfig.transitionMap.clear();
        ApiConfig.titleMap.clear();
        thread = new HandlerThread("ffmpeg-results");
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> messages.add(Message.obtain(msg)));
    }

    @After
    public void tearDown() {
        thread.quit();
    }

    private Message next(int what) throws InterruptedException {
        Message message = messages.poll(60, TimeUnit.SECONDS);
        assertNotNull("no result for " + what, message);
        assertEquals(what, message.what);
        return message;
    }

    private static TransBean transition(int position, int sourceId, long duration) {
        TransBean bean = new TransBean();
        bean.setPosition(position);
        bean.setSourceId(sourceId);
        bean.setDuration(duration);
        return bean;
    }

    @Test
    public void clipsOfAPhotoAndAVideoAreMergedAndGetTheMusic() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File photoFile = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = TestMedia.video(tmp.newFile("clip.mp4"), "320x240", 2, false);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        TestMedia.make(tmp.newFile("music.m4a"), "-f", "lavfi", "-i", "sine=d=2", "-c:a", "aac");
        ApiConfig.audioList.clear();
        ApiConfig.audioList.add(new Gson().fromJson("{\"source\":{\"filePath\":\"music.m4a\"}}", AudioBean.class));
        // A black fade between the two clips.
        ApiConfig.transitionMap.put(1, transition(1, 1, 400));
        String list = new File(tmp.getRoot(), "merge.txt").getPath();

        File clip0 = new File(tmp.getRoot(), "V0.mp4");
        FFmpegUtils.processSingleVideo(photoFile.getPath(), clip0.getPath(), 1000, 0, list, handler, 81);
        assertEquals(clip0.getPath(), next(81).obj);
        File clip1 = new File(tmp.getRoot(), "V1.mp4");
        FFmpegUtils.processSingleVideo(video.getPath(), clip1.getPath(), 1000, 1, list, handler, 81);
        assertEquals(clip1.getPath(), next(81).obj);
        for (File clip : new File[]{clip0, clip1}) {
            assertEquals("90", TestMedia.probe(clip, "v:0", "stream=width"));
            assertEquals("160", TestMedia.probe(clip, "v:0", "stream=height"));
            assertEquals(1.0, TestMedia.duration(clip), 0.1);
        }
        assertEquals(clip1.getPath(), ApiConfig.titleMap.get(1));
        assertEquals("file '" + clip0 + "'\r\nfile '" + clip1 + "'\r\n", new String(Files.readAllBytes(new File(list).toPath())));

        File merged = new File(tmp.getRoot(), "merged.mp4");
        FFmpegUtils.mergeVideos(merged.getPath(), list, handler, 82);
        assertEquals(merged.getPath(), next(82).obj);
        assertEquals(2.0, TestMedia.duration(merged), 0.15);

        FFmpegUtils.addAudio(merged.getPath(), handler, 83);
        File withAudio = new File(tmp.getRoot(), "tempA.mp4");
        assertEquals(withAudio.getPath(), next(83).obj);
        assertEquals("aac", TestMedia.probe(withAudio, "a:0", "stream=codec_name"));
        assertEquals("90", TestMedia.probe(withAudio, "v:0", "stream=width"));
        assertEquals(2.0, TestMedia.duration(withAudio), 0.15);
    }

    @Test
    public void musicLongerThanTheTemplateEndsWithIt() throws Exception {
        File merged = TestMedia.video(tmp.newFile("merged.mp4"), "90x160", 2, false);
        TestMedia.make(tmp.newFile("music.m4a"), "-f", "lavfi", "-i", "sine=d=5", "-c:a", "aac");
        ApiConfig.audioList.clear();
        ApiConfig.audioList.add(new Gson().fromJson("{\"source\":{\"filePath\":\"music.m4a\"}}", AudioBean.class));
        long templateLength = ApiConfig.lastUpdateTime;
        ApiConfig.lastUpdateTime = 2000;
        try {
            FFmpegUtils.addAudio(merged.getPath(), handler, 83);
            File withAudio = new File(tmp.getRoot(), "tempA.mp4");
            assertEquals(withAudio.getPath(), next(83).obj);
            assertEquals(2.0, TestMedia.duration(withAudio), 0.15);
        } finally {
            ApiConfig.lastUpdateTime = templateLength;
        }
    }

    @Test
    public void cropAndTrimCutsTheWindowAndTheTransitionImageIsTakenNearTheEnd() throws Exception {
        File video = TestMedia.video(tmp.newFile("src.mp4"), "320x240", 2, true);
        File out = new File(tmp.getRoot(), "VC0.mp4");
        FFmpegUtils.cropAndTrimVideo(video.getPath(), out.getPath(), 500, 1000, 50, 135, 240, handler, 80);
        assertEquals(out.getPath(), next(80).obj);
        assertEquals("90", TestMedia.probe(out, "v:0", "stream=width"));
        assertEquals("160", TestMedia.probe(out, "v:0", "stream=height"));
        assertEquals(1.0, TestMedia.duration(out), 0.1);

        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        FFmpegUtils.makeTransitionImage(video.getPath(), 2);
        File frame = new File(ApiConfig.transitionNames.get(2));
        assertEquals(new File(tmp.getRoot(), "trans2.jpeg"), frame);
        assertTrue(frame.length() > 0);
        assertEquals("320", TestMedia.probe(frame, "v:0", "stream=width"));
    }
}
