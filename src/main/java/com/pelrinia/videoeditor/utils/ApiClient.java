/*
 * Builds signed HTTP requests to the app's backend and reports each result through a two-method
 * callback. Each endpoint method fills a HashMap with shared fields (timestamp, language, area
 * code, and on most calls the version strings and the args.auid and args.aToken values taken from
 * ApiConfig), adds a "_sign" value from ParamSigner over that map, then either joins the map into
 * a query string for getAsync or copies it into multipart form parts for postAsync. The builders
 * read the static context and version fields, which only the constructor sets, so it must run
 * before any request. getAsync accepts a JSON "code" of "0" and postAsync a "msg" of "OK"; the
 * last enqueued call is kept so cancelActiveCall can stop it.
 */
package com.pelrinia.videoeditor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import app.config.ApiConfig;

import com.pelrinia.videoeditor.base.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state: every field is static, so all request methods share one context,
 * one pair of version strings and one active call.
 */
public class ApiClient {
    /**
     * The most recently enqueued call from getAsync, postAsync or fetchCountryCode. Each new
     * request overwrites it, so with two requests in flight only the later one can be cancelled
     * through cancelActiveCall.
     */
    private static Call activeCall;

    /**
     * Passed to ParamSigner.sign by every signed request; stays null until an ApiClient is
     * constructed.
     */
    private static Context context;
    /**
     * Sent as args.vc and args.vn by every endpoint method except findOpus. They stay null if no
     * ApiClient has been built or the package lookup failed.
     */
    private static String appVersionCode, appVersionName;

    /**
     * Writes the static fields through the instance, so building a second ApiClient replaces the
     * context used by all later static calls.
     */
    public ApiClient(Context context) {
        this.context = context;
        AppPreferences.getInstance().getAppUid();
        AppPreferences.getInstance().getAppToken();
        // Looks up this app's own package to read its version information once, rather than on
        // each request.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is turned into text for the query or form, e.g. 12 becomes
            // "12".
            appVersionCode = String.valueOf(packageInfo.versionCode);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure only the stack trace is printed; the version fields keep whatever
            // they held before, null on a first run.
            e.printStackTrace();
        }
    }

    /**
     * onSuccess gets the raw response body (or just the country code for fetchCountryCode);
     * onFailure2 gets the IOException, the JSONException, or a bare Exception with no message when
     * the server reports a non-success value. Both are called on OkHttp's background thread, so UI
     * work needs to be posted to the main thread.
     */
    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure2(Exception e);

    }

    /**
     * 日志中隐藏令牌
     */
    private static String maskToken(String key, String value) {
        // Only an exact key match is masked: ("args.aToken", "abc") gives "***", while ("args.id",
        // "7") gives "7".
        return "args.aToken".equals(key) ? "***" : value;
    }

    /**
     * 请求配置
     * /ad/profile
     */
    public static void getProfile(ResultCallback callback) {
        // Unlike most requests, this one carries no args.auid or args.aToken and never adds the
        // mode/state pair.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        // The signature is computed before put runs, so the map handed to sign holds every other
        // field but not _sign itself; any field added after this line would not be covered.
        params.put("_sign", ParamSigner.sign(context, params));

        // The loop follows HashMap iteration order, not insertion order, and leaves a trailing
        // "&", e.g. "…/ad/profile?args.vc=12&args.ts=…&".
        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/ad/profile?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }


    /**
     * newBuilder copies the default client and feeds back its own timeout values, so the result
     * keeps OkHttp's default connect, read and write timeouts. A fresh client is built for every
     * request.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        // 获取并修改client的各种配置参数，修改后必须通过newBuilder返回成新的OkHttpClient
        client = client.newBuilder()
                .connectTimeout(client.connectTimeoutMillis(), TimeUnit.MILLISECONDS) // 设置连接超时时间
                .readTimeout(client.readTimeoutMillis(), TimeUnit.MILLISECONDS)    // 设置读取超时时间
                .writeTimeout(client.writeTimeoutMillis(), TimeUnit.MILLISECONDS)   // 设置写超时
                .build();
        return client;
    }


    /**
     * Sends an unsigned GET to a fixed IP-lookup endpoint and hands back just the country code;
     * none of the backend fields or the signature are included. The callback must not be null
     * here, as it is called without a check.
     */
    public static void fetchCountryCode(ResultCallback callback) {
        String url = "http://ip-api.com/json";
        OkHttpClient client = createHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Also replaces activeCall, so cancelActiveCall can stop this lookup.
        activeCall = client.newCall(request);
        activeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string; the HTTP status code is not looked at, only
                // the JSON content decides the outcome.
                String responseBody = response.body().string();
                LogUtils.logDebug("TAG", "获取地址onResponse: " + responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // A body without "status" throws JSONException and ends in onFailure2 through
                    // the catch below.
                    String status = jsonObject.getString("status");
                    // Only the exact text "success" counts; e.g. {"status":"fail"} goes to the
                    // else branch.
                    if (status.equals("success")) {
                        String countryCode = jsonObject.getString("countryCode");
                        callback.onSuccess(countryCode);
                    } else {
                        // A plain Exception with no message, so callers cannot tell this case
                        // apart from other failures by text.
                        Exception exception = new Exception();
                        callback.onFailure2(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure2(e);
                }
            }
        });
    }


    /**
     * 模板详情
     * /formwork/detail
     */
    public static void getFormworkDetail(String id, ResultCallback callback) {
        // GET for one template's details; the id is sent as args.id.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("args.id", id);
        // When ApiConfig.isUploading is set, args.mode=dev and args.state=all join the map before
        // signing, so they are covered by the same _sign call.
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/formwork/detail?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }


    /**
     * 获取用户信息
     * /account/info
     */
    public static void getAccountInfo(ResultCallback callback) {
        // Signed GET carrying the account fields args.auid and args.aToken but no mode/state pair.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/account/info?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }

    /**
     * 创建新用户
     * /account/new
     */
    public static void createAccount(ResultCallback callback) {
        // Like getProfile, sends no args.auid or args.aToken; the response body is handed to the
        // callback as is for the caller to parse.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/account/new?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }


    /**
     * 修改昵称
     * /account/update
     */
    public static void updateNickname(String nickname, ResultCallback callback) {
        // POST as multipart form data instead of a query string; every text field becomes its own
        // form part.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        // Part of the signed map, so the nickname is covered by _sign.
        params.put("args.nickname", nickname);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));
        // Each field is logged with the token value masked, then added as a form part in HashMap
        // order.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "uploadWorks: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + "/account/update";
        ApiClient.postAsync(url, body, callback);
    }

    /**
     * 修改头像
     * /account/update
     */
    public static void updatePortrait(String filePath, ResultCallback callback) {
        // Same signed fields as updateNickname, plus an image file part named "portrait".
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));
        // The file is not part of the map given to ParamSigner.sign; only the text fields are
        // signed.
        File file = new File(filePath);
        final RequestBody requestVideo = RequestBody.create(MediaType.parse(ApiClient.getMimeType(file)), file);
        multipartBody.addFormDataPart("portrait", file.getName(), requestVideo);
        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "uploadWorks: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + "/account/update";
        ApiClient.postAsync(url, body, callback);
    }

    /**
     * 分享
     * /share/opus or /share/formwork
     */
    public static void submitShare(boolean isOpus, String id, ResultCallback callback) {
        // isOpus true targets /share/opus, false targets /share/formwork; the field set is the
        // same for both.
        String endPoint = "/share/opus";
        if (!isOpus) {
            endPoint = "/share/formwork";
        }

        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        // This endpoint takes the key "id" rather than "args.id".
        params.put("id", id);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "submitLike: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + endPoint;
        ApiClient.postAsync(url, body, callback);
    }

    /**
     * 获取Banner
     * /banner/list
     */
    public static void getBannerList(ResultCallback callback) {
        // Signed GET with no arguments beyond the shared fields and the optional mode/state pair.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/banner/list?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }

    /**
     * 购买模板
     * /formwork/buy
     */
    public static void buyFormwork(String id, ResultCallback callback) {
        // POST to buy a template; the id goes as args.id, unlike submitView and submitUse, which
        // use "id".
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("args.id", id);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "submitLike: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + "/formwork/buy";
        ApiClient.postAsync(url, body, callback);
    }

    /**
     * 模板浏览
     * /view/formwork
     */
    public static void submitView(String id, ResultCallback callback) {
        // Signed POST to /view/formwork with the template id under the key "id".
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("id", id);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "submitView: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + "/view/formwork";
        ApiClient.postAsync(url, body, callback);
    }


    /**
     * 使用模板
     * /use/formwork
     */
    public static void submitUse(String id, ResultCallback callback) {
        // Same field set as submitView, posted to /use/formwork.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("id", id);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "submitUse: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + "/use/formwork";
        ApiClient.postAsync(url, body, callback);
    }


    /**
     * 获取分类
     * /formwork/labels
     */
    public static void getFormworkLabels(ResultCallback callback) {
        // Signed GET whose body is passed unparsed to the callback.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/formwork/labels?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }


    /**
     * 点赞
     * /like/opus or /like/formwork
     */
    public static void submitLike(boolean isOpus, String id, ResultCallback callback) {
        // isOpus true targets /like/opus, false /like/formwork; id is sent under "id".
        String endPoint = "/like/opus";
        if (!isOpus) {
            endPoint = "/like/formwork";
        }

        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("id", id);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "submitLike: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + endPoint;
        ApiClient.postAsync(url, body, callback);
    }

    /**
     * 异步Get
     */
    public static void getAsync(String url, ResultCallback callback) {
        // The regex hides the token's value up to the next "&", e.g. "args.aToken=xyz&args.vc=12&"
        // is logged as "args.aToken=***&args.vc=12&".
        LogUtils.logDebug("TAG", "getAsyn: " + url.replaceAll("args\\.aToken=[^&]*", "args.aToken=***"));
        OkHttpClient client = createHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Replaces activeCall, so this request becomes the one cancelActiveCall reaches.
        activeCall = client.newCall(request);
        activeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null callback is allowed; results are then dropped.
                if (callback != null) {
                    callback.onFailure2(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked, so an error status with a JSON body holding code
                // "0" still counts as success, and a non-JSON body such as an HTML error page ends
                // in the JSONException branch.
                String responseBody = response.body().string();
                LogUtils.logDebug("TAG", "onResponse: 异步get " + responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // getString coerces non-string values, so both {"code":0} and {"code":"0"}
                    // pass; a body with no "code" key throws JSONException.
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        if (callback != null) {
                            // The whole body, not just a data field, is given to onSuccess for the
                            // caller to parse.
                            callback.onSuccess(responseBody);
                        }
                    } else {
                        // A bare Exception with no message; the server's own error text in the
                        // body is not passed on.
                        Exception exception = new Exception();
                        if (callback != null) {
                            callback.onFailure2(exception);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure2(e);
                    }
                }


            }
        });
    }

    /**
     * 计数
     * /counted/opus or /counted/formwork
     */
    public static void submitCounted(boolean isOpus, String id, ResultCallback callback) {
        // isOpus picks /counted/opus or /counted/formwork. Unlike the like and share calls, this
        // is a GET and never adds the mode/state pair.
        String endPoint = "/counted/opus";
        if (!isOpus) {
            endPoint = "/counted/formwork";
        }

        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("id", id);
        params.put("_sign", ParamSigner.sign(context, params));

        // The endpoint is chosen before the URL is built, e.g. isOpus false gives
        // "…/counted/formwork?…&".
        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + endPoint + "?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }

    /**
     * 删除作品
     * /opus/del
     */
    public static void deleteOpus(String id, ResultCallback callback) {
        // The map is complete and signed before the multipart builder is created; order here does
        // not matter as long as _sign is put last.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("args.id", id);
        params.put("_sign", ParamSigner.sign(context, params));

        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Set<String> keys = params.keySet();
        for (String key : keys) {
            multipartBody.addFormDataPart(key, params.get(key));
            LogUtils.logDebug("TAG", "delWorks: " + key + " - " + maskToken(key, params.get(key)));
        }
        MultipartBody body = multipartBody.build();

        String url = ApiConfig.apiBaseUrl + "/opus/del";

        ApiClient.postAsync(url, body, callback);
    }


    /**
     * 更新用户
     * /account/update
     */
    public static void updateAccount(boolean update, String content, String nickname, ResultCallback callback) {
        // update chooses how content is used: true treats it as a local file path uploaded as the
        // "portrait" part, false sends it as the text field args.portraitUrl.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        params.put("args.nickname", nickname);
        // Only in the URL case does content enter the signed map; a file path is never signed or
        // sent as text.
        if (!update) {
            params.put("args.portraitUrl", content);
        }

        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }

        params.put("_sign", ParamSigner.sign(context, params));

        // Runs after signing because the file part is kept outside the signed map.
        if (update) {
            File file = new File(content);
            final RequestBody requestVideo = RequestBody.create(MediaType.parse(ApiClient.getMimeType(file)), file);
            multipartBody.addFormDataPart("portrait", file.getName(), requestVideo);
        }

        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "uploadWorks: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        String url = ApiConfig.apiBaseUrl + "/account/update";
        ApiClient.postAsync(url, body, callback);
    }

    /**
     * Returns null for a null file, a missing file, a directory, an empty name, a name ending in
     * "." or a name with no dot; otherwise the text after the last dot in lower case. E.g.
     * "Clip.MP4" gives "mp4", "a.tar.gz" gives "gz", ".nomedia" gives "nomedia".
     */
    private static String getFileExtension(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return null;
        }
        // Locale.US keeps the lowering stable under locales with special casing rules.
        return fileName.substring(index + 1).toLowerCase(Locale.US);
    }

    /**
     * 模板列表
     * /formwork/list
     */
    public static void listFormworks(int labelId, int page, int rows, ResultCallback callback) {
        // Paged template list; labelId, page and rows are turned into text, e.g. page 2 becomes
        // "2".
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.label", labelId + "");
        params.put("args.page", page + "");
        params.put("args.rows", rows + "");
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/formwork/list?");
        Set<String> keys = params.keySet();

        for (String key : keys) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }

        String url = builder.toString();
        ApiClient.getAsync(url, callback);
    }

    /**
     * 根据hash查询作品
     * /opus/find
     */
    public static void findOpus(String id, String md5, String sha1, String sha256, ResultCallback callback) {
        // GET that looks up a work by its three hashes, each sent as its own signed field. Unlike
        // the other endpoint methods it sends no version strings.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.md5", md5);
        params.put("args.sha1", sha1);
        params.put("args.sha256", sha256);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/opus/find?");
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String url = builder.toString();

        ApiClient.getAsync(url, callback);
    }


    /**
     * 上传作品
     */
    public static void uploadOpus(File file, File coverFile, String tid, String title, ResultCallback callback) {
        // The video and cover parts are each optional; a null file is skipped, and neither file is
        // signed.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            final RequestBody requestVideo = RequestBody.create(MediaType.parse(ApiClient.getMimeType(file)), file);
            multipartBody.addFormDataPart("video", file.getName(), requestVideo);
        }

        if (coverFile != null) {
            final RequestBody requestCover = RequestBody.create(MediaType.parse(ApiClient.getMimeType(coverFile)), coverFile);
            multipartBody.addFormDataPart("cover", coverFile.getName(), requestCover);
        }

        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        // String.valueOf keeps a null tid from failing, but the field then carries the text
        // "null".
        params.put("args.tid", String.valueOf(tid));
        params.put("args.name", title);
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));
        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtils.logDebug("TAG", "uploadWorks: " + key + " - " + maskToken(key, params.get(key)));
            multipartBody.addFormDataPart(key, params.get(key));
        }

        MultipartBody body = multipartBody.build();
        // The upload URL has no query string; all fields travel in the form body.
        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl);
        String url = builder.append("/opus/upload").toString();
        ApiClient.postAsync(url, body, callback);
    }


    /**
     * 获取用户作品列表
     * /opus
     */
    public static void listOpus(int page, int pageSize, ResultCallback callback) {
        // Lists the user's works page by page; pageSize is sent under args.rows, matching
        // listFormworks.
        Map<String, String> params = new HashMap<>();
        params.put("args.ts", String.valueOf(new Date().getTime()));
        params.put("args.lang", MyApplication.languageCode);
        params.put("args.itc", MyApplication.phoneAreaCode);
        params.put("args.auid", ApiConfig.exportPath);
        params.put("args.aToken", ApiConfig.musicPath);
        params.put("args.page", page + "");
        params.put("args.rows", pageSize + "");
        params.put("args.vc", appVersionCode);
        params.put("args.vn", appVersionName);
        if (ApiConfig.isUploading) {
            params.put("args.mode", "dev");
            params.put("args.state", "all");
        }
        params.put("_sign", ParamSigner.sign(context, params));

        StringBuilder builder = new StringBuilder(ApiConfig.apiBaseUrl + "/opus?");
        Set<String> keys = params.keySet();

        for (String key : keys) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }

        String url = builder.toString();
        ApiClient.getAsync(url, callback);

    }

    /**
     * 异步POST
     */
    public static void postAsync(String url, RequestBody body, ResultCallback callback) {
        // POST URLs carry no query fields here, so the URL is logged as is; tokens only appear in
        // the form parts.
        LogUtils.logDebug("TAG", "postAsyn: " + url);
        OkHttpClient client = createHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Replaces activeCall, like getAsync.
        activeCall = client.newCall(request);
        activeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure2(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in getAsync, the HTTP status is ignored and only the JSON body decides
                // success.
                String responseBody = response.body().string();
                LogUtils.logDebug("TAG", "onResponse: 异步post " + responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // POST replies are judged by "msg", not "code": only the exact, case-sensitive
                    // text "OK" succeeds, so "ok" or a missing key ends in onFailure2.
                    String code = jsonObject.getString("msg");
                    if (code.equals("OK")) {
                        if (callback != null) {
                            callback.onSuccess(responseBody);
                        }
                    } else {
                        Exception exception = new Exception();
                        if (callback != null) {
                            callback.onFailure2(exception);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure2(e);
                    }
                }
            }
        });
    }

    /**
     * Cancels only the latest enqueued call; OkHttp then reports it through onFailure with an
     * IOException, so the caller's onFailure2 still runs.
     */
    public static void cancelActiveCall() {
        if (activeCall != null) {
            activeCall.cancel();
        }
    }

    public static String getMimeType(File file) {
        String suffix = getFileExtension(file);
        if (suffix == null) {
            return "file/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (type == null || type.isEmpty()) {
            return "file/*";
        }
        return type;
    }

}
