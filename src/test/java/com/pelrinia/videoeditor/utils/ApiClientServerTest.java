package com.pelrinia.videoeditor.utils;

import static com.pelrinia.videoeditor.TestSupport.fetch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.TestSupport;
import com.pelrinia.videoeditor.bean.MyBean;
import com.pelrinia.videoeditor.bean.MyOutParam;
import com.pelrinia.videoeditor.bean.TempOutParam;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.UserDataParam;
import com.pelrinia.videoeditor.bean.registerBean;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.config.ApiConfig;
import server.StandInServer;

/** ApiClient against the stand-in server, started in this process on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientServerTest {

    private static StandInServer server;
    private static File work;

    @BeforeClass
    public static void startServer() throws Exception {
        work = Files.createTempDirectory("server").toFile();
        server = TestSupport.startServer(work);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        deleteTree(work);
    }

    @Before
    public void newAccount() throws Exception {
        TestSupport.useServer(server);
        registerBean reply = new Gson().fromJson(call(ApiClient::createAccount), registerBean.class);
        assertEquals(0, reply.getCode());
        ApiConfig.exportPath = reply.getData().getUid();
        ApiConfig.musicPath = reply.getData().getToken();
    }

    @Test
    public void accountTakesNicknameAndPortraitAndReportsThem() throws Exception {
        JSONObject named = new JSONObject(call(c -> ApiClient.updateNickname("Mia", c))).getJSONObject("data");
        assertEquals("Mia", named.getString("nickname"));

        File png = new File(work, "face.png");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), image);
        String portrait = new JSONObject(call(c -> ApiClient.updatePortrait(png.getPath(), c)))
                .getJSONObject("data").getString("portrait");
        assertArrayEquals(image, fetch(portrait));

        String info = call(ApiClient::getAccountInfo);
        assertEquals("Mia", new Gson().fromJson(info, UserDataParam.class).getData().getNickname());
        assertEquals(portrait, new JSONObject(info).getJSONObject("data").getString("portrait"));
    }

    @Test
    public void templatesComeInPagesWithTheirPackages() throws Exception {
        TempOutParam first = new Gson().fromJson(call(c -> ApiClient.listFormworks(1, 1, 3, c)), TempOutParam.class);
        TempOutParam second = new Gson().fromJson(call(c -> ApiClient.listFormworks(1, 2, 3, c)), TempOutParam.class);
        assertEquals(3, first.getRecords().size());
        assertEquals(1, second.getRecords().size());
        assertEquals("2002", second.getRecords().get(0).getId());

        TempOutParam photos = new Gson().fromJson(call(c -> ApiClient.listFormworks(3, 1, 16, c)), TempOutParam.class);
        TemplateBean lottie = photos.getRecords().get(0);
        assertEquals("1", lottie.getCpiType());
        assertEquals("images/img_0.png", lottie.getFastHolder().get(0).getLottiePath());
        assertTrue(fetch(lottie.getPreview().getVideo()).length > 0);
        assertEquals(List.of("assets.json", "config.json", "config.v1.json", "settings.json", "bg.mp4", "images/img_0.png"),
                zipNames(fetch(lottie.getEpUrl())));
    }

    @Test
    public void likeAddsToTheCount() throws Exception {
        int before = new JSONObject(call(c -> ApiClient.submitCounted(false, "1001", c))).getJSONObject("data").getInt("like");
        call(c -> ApiClient.submitLike(false, "1001", c));
        JSONObject after = new JSONObject(call(c -> ApiClient.submitCounted(false, "1001", c))).getJSONObject("data");
        assertEquals(before + 1, after.getInt("like"));
        assertEquals(0, after.getInt("share"));
    }

    @Test
    public void boughtTemplateIsOwned() throws Exception {
        call(c -> ApiClient.buyFormwork("1002", c));
        UserDataParam info = new Gson().fromJson(call(ApiClient::getAccountInfo), UserDataParam.class);
        assertEquals(List.of("1002"), info.getData().getOwnFormworks());
    }

    @Test
    public void uploadedWorkIsListedFoundAndDeleted() throws Exception {
        File video = new File(work, "work.mp4");
        File cover = new File(work, "work.jpg");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        Files.write(cover.toPath(), new byte[]{5, 6});
        call(c -> ApiClient.uploadOpus(video, cover, "1001", "Trip", c));

        MyOutParam list = new Gson().fromJson(call(c -> ApiClient.listOpus(1, 10, c)), MyOutParam.class);
        assertEquals(1, list.getRecords().size());
        MyBean mine = list.getRecords().get(0);
        assertEquals("Trip", mine.getName());
        assertEquals("1001", mine.getFormwork().getId());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, fetch(mine.getVideo()));
        // md5 of the bytes 1,2,3,4
        String found = call(c -> ApiClient.findOpus(null, "08d6c05a21512a79a1dfeb9d2a8f262f", "", "", c));
        assertEquals(mine.getId(), new JSONObject(found).getJSONObject("data").getInt("id"));

        call(c -> ApiClient.deleteOpus(String.valueOf(mine.getId()), c));
        assertTrue(new Gson().fromJson(call(c -> ApiClient.listOpus(1, 10, c)), MyOutParam.class).getRecords().isEmpty());
    }

    @Test
    public void badTokenIsRefusedThroughTheFailurePath() throws Exception {
        ApiConfig.musicPath = "not-the-token";
        assertTrue(failure(ApiClient::getAccountInfo));
        assertTrue(failure(c -> ApiClient.submitLike(false, "1001", c)));
    }

    // ---- helpers ----

    /** The reply of a call that must succeed (callbacks arrive on OkHttp's threads). */
    private static String call(Consumer<ApiClient.ResultCallback> request) throws Exception {
        List<Object> result = outcome(request);
        if (result.get(0) instanceof Exception) {
            throw new AssertionError("call failed", (Exception) result.get(0));
        }
        return (String) result.get(0);
    }

    private static boolean failure(Consumer<ApiClient.ResultCallback> request) throws Exception {
        return outcome(request).get(0) instanceof Exception;
    }

    private static List<Object> outcome(Consumer<ApiClient.ResultCallback> request) throws Exception {
        List<Object> result = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        request.accept(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String reply) {
                result.add(reply);
                done.countDown();
            }

            @Override
            public void onFailure2(Exception e) {
                result.add(e);
                done.countDown();
            }
        });
        assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
        return result;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static List<String> zipNames(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                names.add(e.getName());
            }
        }
        return names;
    }
}
