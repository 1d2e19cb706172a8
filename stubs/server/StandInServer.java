// Stand-in for the app's backend (not available): a small HTTP server on this machine that answers every
// endpoint ApiClient calls. It keeps accounts (uid + token, nickname, portrait, owned templates; an account
// that saved its profile through /account/update is reported as bound, googleBind), checks
// each call's uid/token and its _sign (SHA-1 over "_secret=<apiKey>&k=v..." as SignedParams writes it),
// counts likes/shares/views/uses, stores uploaded works, and serves labels, banners and templates from
// its data folder (stubs/server-data). Media and template packages are made at start with ffmpeg.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Settings shared with app.config.ApiConfig (system properties). */
    public static final String KEY_PROPERTY = "videoeditor.apiKey";
    public static final String DEFAULT_KEY = "stand-in-key";
    public static final int DEFAULT_PORT = 8090;

    private static final char[] HEX = "ABCDEF9876543210".toCharArray();

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final String apiKey;
    private final File workDir;
    private final Catalog catalog;
    private final State state;
    private final HttpServer http;

    /**
     * Starts the server on the loopback address. port 0 takes a free port; workDir receives the
     * made media, the packages, uploads and state.json (accounts, counts, works).
     */
    public static StandInServer start(int port, File dataDir, File workDir, String apiKey) throws IOException {
        return new StandInServer(port, dataDir, workDir, apiKey);
    }

    /** Arguments: [port] [data folder] [work folder]; the key comes from -Dvideoeditor.apiKey. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server-data");
        File work = new File(args.length > 2 ? args[2] : System.getProperty("java.io.tmpdir") + "/videoeditor-server");
        StandInServer server = start(port, data, work, System.getProperty(KEY_PROPERTY, DEFAULT_KEY));
        System.out.println("Stand-in server listening at " + server.baseUrl() + " (files in " + work + ")");
    }

    private StandInServer(int port, File dataDir, File workDir, String apiKey) throws IOException {
        this.apiKey = apiKey;
        this.workDir = workDir;
        this.catalog = new Catalog(dataDir, workDir);
        this.state = State.load(new File(workDir, "state.json"), gson);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** A refused call: its code and message go back as {"code":..,"msg":..}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/s/")) {
                String target = shareTarget(path.substring(3), host);
                ex.getResponseHeaders().set("Location", target);
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            Request request = Request.read(ex);
            JsonObject reply = route(ex.getRequestMethod() + " " + path, request, host);
            send(ex, 200, reply);
        } catch (ApiError e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
            send(ex, e.code >= 400 && e.code < 600 ? e.code : 400, reply);
        } catch (RuntimeException e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
            send(ex, 500, reply);
        }
    }

    private JsonObject route(String call, Request r, String host) throws IOException {
        switch (call) {
            case "GET /ad/profile":
                checkSign(r);
                return ok(catalog.profile);
            case "GET /account/new":
                checkSign(r);
                return ok(state.newAccount());
            case "GET /account/info":
                return ok(accountJson(auth(r), host));
            case "POST /account/update":
                return ok(updateAccount(auth(r), r, host));
            case "GET /formwork/labels":
                auth(r);
                return ok(catalog.labels);
            case "GET /banner/list":
                auth(r);
                return page(catalog.banners(host), 1, 0);
            case "GET /formwork/list":
                auth(r);
                return page(templates(r.intParam("args.label", 0), host), r.intParam("args.page", 1), r.intParam("args.rows", 16));
            case "GET /formwork/detail":
                auth(r);
                return ok(templateJson(template(r.id()), host));
            case "POST /formwork/buy": {
                State.Account account = auth(r);
                String id = template(r.id()).get("id").getAsString();
                synchronized (state) {
                    account.owned.add(id);
                    state.save();
                }
                return ok(accountJson(account, host));
            }
            case "GET /counted/formwork":
            case "GET /counted/opus":
            case "POST /like/formwork":
            case "POST /like/opus":
            case "POST /share/formwork":
            case "POST /share/opus":
            case "POST /view/formwork":
            case "POST /use/formwork":
                auth(r);
                return ok(count(call, r.id()));
            case "POST /opus/upload":
                return ok(workJson(upload(auth(r), r), host));
            case "GET /opus": {
                State.Account account = auth(r);
                List<JsonElement> list = new ArrayList<>();
                for (State.Work work : state.worksOf(account.uid)) {
                    list.add(workJson(work, host));
                }
                return page(list, r.intParam("args.page", 1), r.intParam("args.rows", 10));
            }
            case "GET /opus/find": {
                State.Work work = state.find(auth(r).uid, r.param("args.md5"), r.param("args.sha1"), r.param("args.sha256"));
                return ok(work == null ? null : workJson(work, host));
            }
            case "POST /opus/del": {
                State.Account account = auth(r);
                State.Work work = state.work(r.id());
                if (work == null || !work.uid.equals(account.uid)) {
                    throw new ApiError(404, "no such work");
                }
                state.delete(work);
                deleteTree(new File(workDir, "opus/" + work.id));
                return ok(null);
            }
            default:
                throw new ApiError(404, "no such endpoint: " + call);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "OK");
        reply.add("data", data);
        return reply;
    }

    /** One page (1-based) of records; rows 0 gives them all. */
    private static JsonObject page(List<JsonElement> all, int page, int rows) {
        int size = rows > 0 ? rows : Math.max(all.size(), 1);
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        JsonArray records = new JsonArray();
        for (JsonElement e : all.subList(from, Math.min(all.size(), from + size))) {
            records.add(e);
        }
        JsonObject reply = ok(null);
        reply.add("records", records);
        reply.addProperty("total", all.size());
        reply.addProperty("page", Math.max(page, 1));
        reply.addProperty("rows", size);
        return reply;
    }

    // ---- checks ----

    /** Verifies _sign over every other text parameter, as SignedParams builds it. */
    private void checkSign(Request r) {
        TreeMap<String, String> sorted = new TreeMap<>(r.params);
        String sign = sorted.remove("_sign");
        StringBuilder source = new StringBuilder("_secret=").append(apiKey);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getValue().isEmpty()) {
                source.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        if (sign == null || !sign.equals(hex(digest("SHA-1", source.toString().getBytes(StandardCharsets.UTF_8))))) {
            throw new ApiError(403, "bad sign");
        }
    }

    private State.Account auth(Request r) {
        checkSign(r);
        State.Account account = state.accounts.get(r.param("args.auid"));
        if (account == null || !account.token.equals(r.param("args.aToken"))) {
            throw new ApiError(401, "bad uid or token");
        }
        return account;
    }

    // ---- accounts ----

    private JsonObject accountJson(State.Account account, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", account.uid);
        o.addProperty("nickname", account.nickname);
        o.addProperty("portrait", account.portrait == null ? null
                : account.portrait.startsWith("http") ? account.portrait : host + "/files/" + account.portrait);
        o.addProperty("googleBind", account.bound);
        o.addProperty("facebookBind", false);
        o.addProperty("appleBind", false);
        o.add("ownFormworks", gson.toJsonTree(new ArrayList<>(account.owned)));
        return o;
    }

    private JsonObject updateAccount(State.Account account, Request r, String host) throws IOException {
        Request.Part portrait = r.files.get("portrait");
        synchronized (state) {
            String nickname = r.param("args.nickname");
            if (!nickname.isEmpty()) {
                account.nickname = nickname;
            }
            if (portrait != null) {
                String name = "portraits/" + account.uid + "-" + System.currentTimeMillis() + extension(portrait.filename, ".png");
                write(new File(workDir, name), portrait.data);
                account.portrait = name;
            } else if (!r.param("args.portraitUrl").isEmpty()) {
                account.portrait = r.param("args.portraitUrl");
            }
            account.bound = true;
            state.save();
        }
        return accountJson(account, host);
    }

    // ---- templates and counts ----

    private List<JsonElement> templates(int label, String host) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject t : catalog.templates) {
            if (label == 0 || t.getAsJsonArray("labels").contains(new JsonPrimitive(label))) {
                list.add(templateJson(t, host));
            }
        }
        return list;
    }

    private JsonObject template(String id) {
        for (JsonObject t : catalog.templates) {
            if (t.get("id").getAsString().equals(id)) {
                return t;
            }
        }
        throw new ApiError(404, "no such template: " + id);
    }

    /** A template as TemplateBean reads it; fastHolder carries the slots of its config.v1.json. */
    private JsonObject templateJson(JsonObject t, String host) {
        String id = t.get("id").getAsString();
        JsonObject config = catalog.config(id);
        String files = host + "/files/templates/" + id + "/";
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsInt());
        o.addProperty("name", t.get("name").getAsString());
        o.addProperty("remark", t.get("remark").getAsString());
        o.addProperty("cpiType", config.get("type").getAsString());
        o.addProperty("tariff", t.get("tariff").getAsInt());
        o.addProperty("duration", config.get("duration").getAsLong());
        o.addProperty("virkerResolution", config.get("width").getAsInt() + "x" + config.get("height").getAsInt());
        o.addProperty("shortCode", "t" + id);
        o.addProperty("epUrl", files + id + ".zip");
        JsonObject preview = new JsonObject();
        preview.addProperty("image", files + "cover.jpg");
        preview.addProperty("video", files + id + ".mp4");
        preview.addProperty("coverType", 1);
        o.add("preview", preview);
        o.add("fastHolder", config.get("videos"));
        int[] counts = state.counts("formwork:" + id);
        o.addProperty("likeRecord", counts[0]);
        o.addProperty("shareRecord", counts[1]);
        return o;
    }

    /** /counted reads the counts; /like, /share, /view and /use add one first. */
    private JsonObject count(String call, String id) {
        String kind = call.endsWith("opus") ? "opus" : "formwork";
        if (kind.equals("opus") ? state.work(id) == null : catalog.templates.stream().noneMatch(t -> t.get("id").getAsString().equals(id))) {
            throw new ApiError(404, "no such " + kind + ": " + id);
        }
        String action = call.substring(call.indexOf(' ') + 2, call.lastIndexOf('/'));
        int[] counts;
        synchronized (state) {
            counts = state.counts(kind + ":" + id);
            int index = List.of("like", "share", "view", "use").indexOf(action);
            if (index >= 0) {
                counts[index]++;
                state.save();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("like", counts[0]);
        o.addProperty("share", counts[1]);
        o.addProperty("view", counts[2]);
        o.addProperty("use", counts[3]);
        return o;
    }

    // ---- works ----

    private State.Work upload(State.Account account, Request r) throws IOException {
        Request.Part video = r.files.get("video");
        if (video == null) {
            throw new ApiError(400, "no video");
        }
        Request.Part cover = r.files.get("cover");
        State.Work work = state.newWork(account.uid, r.param("args.name"), r.param("args.tid"));
        work.video = "opus/" + work.id + "/" + work.shortCode + extension(video.filename, ".mp4");
        write(new File(workDir, work.video), video.data);
        if (cover != null) {
            work.cover = "opus/" + work.id + "/cover" + extension(cover.filename, ".jpg");
            write(new File(workDir, work.cover), cover.data);
        }
        work.md5 = hex("MD5", video.data);
        work.sha1 = hex("SHA-1", video.data);
        work.sha256 = hex("SHA-256", video.data);
        state.add(work);
        return work;
    }

    /** A work as MyBean reads it; formwork is its template, or a bare one showing the work itself. */
    private JsonObject workJson(State.Work work, String host) {
        JsonObject o = new JsonObject();
        String video = host + "/files/" + work.video;
        String cover = work.cover == null ? null : host + "/files/" + work.cover;
        o.addProperty("id", work.id);
        o.addProperty("name", work.name);
        o.addProperty("video", video);
        o.addProperty("cover", cover);
        o.addProperty("shortCode", work.shortCode);
        o.addProperty("md5", work.md5);
        o.addProperty("sha1", work.sha1);
        o.addProperty("sha256", work.sha256);
        JsonObject formwork;
        try {
            formwork = templateJson(template(work.tid), host);
        } catch (ApiError e) {
            formwork = new JsonObject();
            formwork.addProperty("name", work.name);
            JsonObject preview = new JsonObject();
            preview.addProperty("image", cover);
            preview.addProperty("video", video);
            formwork.add("preview", preview);
        }
        o.add("formwork", formwork);
        return o;
    }

    // ---- files ----

    private String shareTarget(String code, String host) {
        for (JsonObject t : catalog.templates) {
            if (("t" + t.get("id").getAsString()).equals(code)) {
                return host + "/files/templates/" + t.get("id").getAsString() + "/" + t.get("id").getAsString() + ".mp4";
            }
        }
        for (State.Work work : state.works) {
            if (work.shortCode.equals(code)) {
                return host + "/files/" + work.video;
            }
        }
        throw new ApiError(404, "no such share code");
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        File file = new File(workDir, relative).getCanonicalFile();
        if (!file.toPath().startsWith(workDir.getCanonicalFile().toPath()) || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip"
                : name.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- helpers ----

    static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static String extension(String filename, String fallback) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? fallback : filename.substring(dot).toLowerCase();
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hex written with SignedParams' digit order (A..F then 9..0). */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return out.toString();
    }

    /** Plain lower-case hex of a file digest, for /opus/find. */
    private static String hex(String algorithm, byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }
}
