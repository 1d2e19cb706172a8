// Part of the stand-in backend (see StandInServer): reads catalog.json and the template folders of the
// data folder, and makes what it names in the work folder with ffmpeg: each template's preview video,
// cover and package media, the banner covers, then each template's package zip (its folder's JSON files
// plus the made media, at the zip's root).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Catalog {

    final JsonObject profile;
    final JsonArray labels;
    final List<JsonObject> templates = new ArrayList<>();
    private final JsonArray bannerList;
    private final Map<String, JsonObject> configs = new HashMap<>();

    Catalog(File dataDir, File workDir) throws IOException {
        JsonObject root = read(new File(dataDir, "catalog.json")).getAsJsonObject();
        profile = root.getAsJsonObject("profile");
        labels = root.getAsJsonArray("labels");
        bannerList = root.getAsJsonArray("banners");
        for (JsonElement banner : bannerList) {
            JsonObject b = banner.getAsJsonObject();
            ffmpeg(new File(workDir, "banners/" + b.get("id").getAsString() + ".jpg"),
                    "-f lavfi -i color=c=" + b.get("color").getAsString() + ":s=320x140 -frames:v 1");
        }
        for (JsonElement element : root.getAsJsonArray("templates")) {
            JsonObject t = element.getAsJsonObject();
            String id = t.get("id").getAsString();
            File source = new File(dataDir, "templates/" + id);
            File target = new File(workDir, "templates/" + id);
            configs.put(id, read(new File(source, "config.v1.json")).getAsJsonObject());
            templates.add(t);

            File preview = new File(target, id + ".mp4");
            ffmpeg(preview, "-f lavfi -i color=c=" + t.get("color").getAsString() + ":s=180x320:d=2:r=15"
                    + " -f lavfi -i testsrc=s=90x90:r=15:d=2 -filter_complex overlay=45:115 -pix_fmt yuv420p -c:v libx264");
            ffmpeg(new File(target, "cover.jpg"), "-i " + preview.getPath() + " -frames:v 1 -q:v 5");
            File media = new File(target, "package");
            for (Map.Entry<String, JsonElement> entry : t.getAsJsonObject("package").entrySet()) {
                ffmpeg(new File(media, entry.getKey()), entry.getValue().getAsString());
            }
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(target, id + ".zip")))) {
                addTree(zip, source, "");
                addTree(zip, media, "");
            }
        }
    }

    JsonObject config(String id) {
        return configs.get(id);
    }

    /** Banners as ShuffleBean reads them, each with its cover URL on this host. */
    List<JsonElement> banners(String host) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement banner : bannerList) {
            JsonObject b = banner.deepCopy().getAsJsonObject();
            b.remove("color");
            b.addProperty("coverUrl", host + "/files/banners/" + b.get("id").getAsString() + ".jpg");
            list.add(b);
        }
        return list;
    }

    private static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void addTree(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                addTree(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                Files.copy(child.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /** Runs Debian's ffmpeg with the given input and codec arguments, once per output file. */
    private static void ffmpeg(File out, String args) throws IOException {
        if (out.exists()) {
            return;
        }
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args.split(" ")));
        command.add(out.getPath() + ".part" + out.getName().substring(out.getName().lastIndexOf('.')));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("ffmpeg failed for " + out + ": " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        Files.move(new File(command.get(command.size() - 1)).toPath(), out.toPath());
    }
}
