package com.pelrinia.videoeditor.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.daasuu.epf.bean.EffectBean;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.leo618.zip.ZipManager;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.AudioBean;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.TransBean;
import com.pelrinia.videoeditor.bean.VideoBean;
import com.umeng.analytics.MobclickAgent;

import app.config.ApiConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers the screens share: analytics events, network state, template packages (download, unpack,
 * load), media on the device, faces, and number and text formatting.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";
    /** What the editors get once a template package is ready (arg1 0) or failed (arg1 1). */
    public static final int MSG_TEMPLATE = 48;

    private static final OkHttpClient httpClient = new OkHttpClient();
    /** Where the current edit was started from: 0 browsing/preview, 1 making a video. */
    private static int editMode;

    /** The template's config.v1.json as the package holds it. */
    private static class TemplateConfig {
        int type;
        int width;
        int height;
        long duration;
        List<VideoBean> videos;
        List<TransBean> transitions;
        List<AudioBean> audios;
        List<EffectBean> effects;
        List<EffectBean> filters;
    }

    /*----------------- analytics -----------------*/

    public static void trackEvent(Map<String, ?> params, String eventId) {
        MobclickAgent.onEventObject(MyApplication.appContext, eventId, new HashMap<String, Object>(params));
    }

    /** The event carries the template's id. */
    public static void trackEvent(Map<String, ?> params, String templateId, String eventId) {
        Map<String, Object> values = new HashMap<>(params);
        values.put("template_id", templateId);
        MobclickAgent.onEventObject(MyApplication.appContext, eventId, values);
    }

    /*----------------- device state -----------------*/

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the named activity is the one in front. */
    public static boolean isActive(String activityName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().endsWith("." + activityName);
    }

    /** The phone area code of the country in a country lookup's JSON reply ("countryCode"), "86" when unknown. */
    public static String getPhoneAreaCode(Context context, String response) {
        try {
            String country = new JSONObject(response).optString("countryCode");
            int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(country.toUpperCase(Locale.ROOT));
            return code == 0 ? "86" : String.valueOf(code);
        } catch (Exception e) {
            return "86";
        }
    }

    /*----------------- edit session -----------------*/

    public static void setEditMode(int mode) {
        editMode = mode;
    }

    /** Forgets the clips, texts and template data of the last edit, before a new one starts. */
    public static void resetEditSession() {
        ApiConfig.isEditing = false;
        ApiConfig.labelMap.clear();
        ApiConfig.descMap.clear();
        ApiConfig.titleMap.clear();
        ApiConfig.transitionNames.clear();
        ApiConfig.transitionMap.clear();
        ApiConfig.videoList.clear();
        ApiConfig.audioList.clear();
        ApiConfig.effectList.clear();
        ApiConfig.filterList.clear();
        ApiConfig.stickerList.clear();
    }

    /*----------------- templates -----------------*/

    /** 1 for a Lottie template, 0 for a template of clips. */
    public static int getTemplateType(TemplateBean template) {
        return "1".equals(template.getCpiType()) ? 1 : 0;
    }

    /** The name of a template's package in the template cache. */
    public static String getTemplateCacheName(String id, String shortCode) {
        return id + "_" + shortCode;
    }

    /**
     * Loads a template's config.v1.json into ApiConfig (clips, transitions by position, music,
     * effects, the stickers among them, filters, output size and length). With clear, the lists of
     * the last template are emptied first. Returns the template's type (1 Lottie), -1 when the JSON
     * can't be read.
     */
    public static int parseTemplateConfig(String json, boolean clear) {
        TemplateConfig config;
        try {
            config = new Gson().fromJson(json, TemplateConfig.class);
        } catch (RuntimeException e) {
            LogUtils.logError(TAG, "parseTemplateConfig: " + e);
            return -1;
        }
        if (config == null) {
            return -1;
        }
        if (clear) {
            ApiConfig.videoList.clear();
            ApiConfig.transitionMap.clear();
            ApiConfig.audioList.clear();
            ApiConfig.effectList.clear();
            ApiConfig.filterList.clear();
            ApiConfig.stickerList.clear();
        }
        if (config.videos != null) {
            for (VideoBean video : config.videos) {
                video.setFace("1".equals(video.getIsface()));
                video.setOnFace("1".equals(video.getOnface()));
                ApiConfig.videoList.add(video);
            }
        }
        if (config.transitions != null) {
            for (TransBean transition : config.transitions) {
                ApiConfig.transitionMap.put(transition.getPosition(), transition);
            }
        }
        if (config.audios != null) ApiConfig.audioList.addAll(config.audios);
        if (config.effects != null) {
            for (EffectBean effect : config.effects) {
                ApiConfig.effectList.add(effect);
                if (effect.getFont() != null) {
                    ApiConfig.stickerList.add(effect);
                }
            }
        }
        if (config.filters != null) ApiConfig.filterList.addAll(config.filters);
        if (config.width > 0 && config.height > 0) {
            ApiConfig.outputWidth = config.width;
            ApiConfig.outputHeight = config.height;
        }
        ApiConfig.lastUpdateTime = config.duration;
        return config.type;
    }

    /**
     * Fetches a template package (kept as cacheName.zip in the template cache, so it is fetched once)
     * on a worker thread, unpacks it to cacheName/ there, which becomes ApiConfig.searchKeyword, and,
     * unless a draft is being opened (its own data are loaded by the caller), loads its config.v1.json;
     * a Lottie template's files are copied into the draft folder, where the Lottie editor reads them.
     * Then posts what=48 with arg1 0, or arg1 1 when any step failed.
     */
    public static void downloadTemplate(Context context, String url, String cacheName, Handler handler, boolean fromDraft) {
        new Thread(() -> {
            boolean ok = false;
            String cacheDir = FileUtils.getCacheDirPath(context, FileUtils.STORE_SAVE_TEMPLATE);
            File zip = new File(cacheDir, cacheName + ".zip");
            File root = new File(cacheDir, cacheName);
            try {
                if (!zip.exists()) {
                    download(url, zip);
                }
                AtomicBoolean unpacked = new AtomicBoolean();
                FileUtils.deleteRecursively(root);
                ZipManager.unzip(zip.getPath(), root.getPath(), unpacked::set);
                if (!unpacked.get()) {
                    zip.delete();
                    throw new IOException("package not unpacked: " + zip);
                }
                ApiConfig.searchKeyword = root.getPath() + "/";
                if (!fromDraft) {
                    int type = parseTemplateConfig(FileUtils.readTextFile(root.getPath(), "config.v1.json"), true);
                    if (type < 0) {
                        throw new IOException("no template config in " + zip);
                    }
                    if (type == 1 && !FileUtils.copyDirectory(root.getPath(), ApiConfig.draftPath, true, 0)) {
                        throw new IOException("template not copied to " + ApiConfig.draftPath);
                    }
                }
                ok = true;
            } catch (IOException | RuntimeException e) {
                LogUtils.logError(TAG, "downloadTemplate: " + e);
            }
            Message message = handler.obtainMessage(MSG_TEMPLATE);
            message.arg1 = ok ? 0 : 1;
            handler.sendMessage(message);
        }).start();
    }

    private static void download(String url, File target) throws IOException {
        File part = new File(target.getPath() + ".part");
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        if (!part.renameTo(target)) {
            throw new IOException("can't write " + target);
        }
    }

    /*----------------- media -----------------*/

    /** The length (ms) of a video file, 0 when it can't be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Fills folders with the device's photos and videos, newest first: every one under
     * ApiConfig.mediaTypeLabel, and each under its folder's name. ApiConfig.mediaById gets each by path.
     */
    public static void loadMediaFolders(Context context, Map<String, List<MediaBean>> folders) {
        folders.clear();
        List<MediaBean> all = new ArrayList<>();
        folders.put(ApiConfig.mediaTypeLabel, all);
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        try (Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), columns, selection, args,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(5) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? 1 : 0;
                MediaBean bean = new MediaBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), type == 1 ? cursor.getLong(4) : 0, type);
                all.add(bean);
                String folder = cursor.getString(6) == null ? "" : cursor.getString(6);
                List<MediaBean> list = folders.get(folder);
                if (list == null) {
                    list = new ArrayList<>();
                    folders.put(folder, list);
                }
                list.add(bean);
                ApiConfig.mediaById.put(bean.getPath(), bean);
            }
        }
    }

    /*----------------- faces -----------------*/

    /** Whether the face kit finds a face in the image file. */
    public static boolean containsFace(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        boolean found = detectFaces(context, bitmap).a() > 0;
        com.tenginekit.a_2.f();
        bitmap.recycle();
        return found;
    }

    /**
     * The first face of the image, cut along its outline and scaled to cover the slot's size; the
     * whole image scaled to the slot when no face is found.
     */
    public static Bitmap createFaceBitmap(Context context, String path, VideoBean slot) {
        Bitmap bitmap = BitmapUtils.rotateBitmapAndRecycle(BitmapFactory.decodeFile(path),
                BitmapUtils.readExifRotation(path), true);
        com.tenginekit.b.a_2.b faces = detectFaces(context, bitmap);
        Bitmap result;
        if (faces.a() > 0) {
            com.tenginekit.b.c_2 face = faces.c().get(0);
            result = BitmapUtils.cropBitmap(BitmapUtils.cropByLandmarks(bitmap, face), face.a());
            result = BitmapUtils.scaleBitmapToFit(result, slot.getLottieWidth(), slot.getLottieHeight());
        } else {
            result = ThumbnailUtils.extractThumbnail(bitmap, slot.getLottieWidth(), slot.getLottieHeight());
        }
        com.tenginekit.a_2.f();
        return result;
    }

    private static com.tenginekit.b.a_2.b detectFaces(Context context, Bitmap bitmap) {
        com.tenginekit.AndroidConfig config = com.tenginekit.AndroidConfig.c();
        config.b();
        config.a();
        config.a(com.tenginekit.AndroidConfig.ImageFormat.RGBA);
        config.a(bitmap.getWidth(), bitmap.getHeight());
        config.b(bitmap.getWidth(), bitmap.getHeight());
        com.tenginekit.a_2.a(context, config);
        return com.tenginekit.b.a_2.a(bitmapToBytes(bitmap));
    }

    /** The pixels of an ARGB_8888 bitmap as RGBA bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(argb.getByteCount());
        argb.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /*----------------- formatting -----------------*/

    /** value at the given number of decimals, rounded in a BigDecimal rounding mode (5: half down). */
    public static double roundTo(double value, int scale, int roundingMode) {
        return BigDecimal.valueOf(value).setScale(scale, roundingMode).doubleValue();
    }

    /** A count for a label: 9999 as is, 12345 as "1.2w" (ten thousands). */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return roundTo(count / 10000.0, 1, BigDecimal.ROUND_DOWN) + "w";
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A size in bytes as B, KB, MB or GB with up to two decimals. */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return roundTo(value, 2, BigDecimal.ROUND_HALF_UP) + units[unit];
    }

    /** Whether the text holds an emoji (or another symbol outside the basic plane, or a dingbat). */
    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
                    || Character.getType(cp) == Character.SURROGATE) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
