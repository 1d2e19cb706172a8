package app.config;

import com.daasuu.epf.bean.EffectBean;
import com.pelrinia.videoeditor.bean.AudioBean;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.TransBean;
import com.pelrinia.videoeditor.bean.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide settings and the state of the current edit, shared by the screens as static fields.
 * Several names don't say what they hold: cacheDir is the current template's id, tempDir its name,
 * outputDir its cover URL, exportPath the account's uid, musicPath its token, userId the portrait URL.
 */
public class ApiConfig {

    // Server: the stand-in backend on this machine (stubs/server), unless these system properties
    // name another. serverHost starts share links; apiKey signs every call (_sign).
    public static String apiBaseUrl = System.getProperty("videoeditor.apiBaseUrl", "http://127.0.0.1:8090");
    public static String serverHost = System.getProperty("videoeditor.serverHost", apiBaseUrl);
    public static String apiKey = System.getProperty("videoeditor.apiKey", "stand-in-key");

    // Account
    public static String exportPath = "";
    public static String musicPath = "";
    public static String userId = "";
    public static String userName = "";

    // Current template and draft
    public static String cacheDir = "";
    public static String tempDir = "";
    public static String outputDir = "";
    public static String draftPath = "";
    public static String searchKeyword = "";
    public static String templateId = "";
    public static String templateName = "";
    public static String templateImg = "";

    // Key of the folder that lists all media in the pickers.
    public static String mediaTypeLabel = "All";

    public static boolean isDownloading = false;
    public static boolean isUploading = false;
    public static boolean isEditing = false;
    public static boolean isPlaying = false;
    public static boolean isExporting = false;
    public static boolean isVisible = true;
    public static boolean enableCache = true;

    public static int backKeyCode = -1;
    public static int maxSelectCount = 0;
    public static int outputWidth = 720;
    public static int outputHeight = 1280;
    public static long lastUpdateTime = 0;

    public static Map<Integer, String> labelMap = new HashMap<>();
    public static Map<Integer, String> descMap = new HashMap<>();
    public static Map<Integer, String> titleMap = new HashMap<>();
    public static Map<Integer, String> transitionNames = new HashMap<>();
    public static Map<Integer, TransBean> transitionMap = new HashMap<>();
    public static List<VideoBean> videoList = new ArrayList<>();
    public static List<AudioBean> audioList = new ArrayList<>();
    public static List<EffectBean> effectList = new ArrayList<>();
    public static List<EffectBean> filterList = new ArrayList<>();
    public static List<EffectBean> stickerList = new ArrayList<>();
    public static Map<String, List<MediaBean>> mediaByFolder = new LinkedHashMap<>();
    public static Map<String, MediaBean> mediaById = new HashMap<>();
    public static HashMap<Integer, Integer> indexMap = new HashMap<>();
    public static Map<Integer, List<TemplateBean>> templateCache = new HashMap<>();
    public static Map<String, String> stringCache = new HashMap<>();
}
