package com.pelrinia.videoeditor.media;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Makes small media with Debian's ffmpeg and reads their streams with ffprobe. */
public final class TestMedia {

    private TestMedia() {
    }

    /** Runs ffmpeg with the arguments (after -y), failing the test when it fails. */
    public static File make(File out, String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        assertEquals(log, 0, p.waitFor());
        return out;
    }

    /** A video of testsrc at the size, seconds long, 25 fps, with a sine sound when withAudio. */
    public static File video(File out, String size, double seconds, boolean withAudio) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "testsrc=s=" + size + ":r=25:d=" + seconds));
        if (withAudio) {
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=d=" + seconds, "-c:a", "aac"));
        }
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        return make(out, args.toArray(new String[0]));
    }

    /** One ffprobe value, e.g. probe(f, "v:0", "stream=width") or probe(f, null, "format=duration"). */
    public static String probe(File file, String stream, String entry) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (stream != null) cmd.addAll(Arrays.asList("-select_streams", stream));
        cmd.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getPath()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String line;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            line = r.readLine();
        }
        p.waitFor();
        return line == null ? "" : line.trim();
    }

    /** The mean colour (r, g, b) of the area w:h:x:y of a video's frame at the time. */
    public static int[] colour(File video, double seconds, String area) throws IOException, InterruptedException {
        File raw = make(new File(video.getParent(), "area.rgb"), "-ss", String.valueOf(seconds), "-i", video.getPath(),
                "-frames:v", "1", "-vf", "crop=" + area + ",scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24");
        byte[] b = java.nio.file.Files.readAllBytes(raw.toPath());
        return new int[]{b[0] & 255, b[1] & 255, b[2] & 255};
    }

    public static double duration(File file) throws IOException, InterruptedException {
        return Double.parseDouble(probe(file, null, "format=duration"));
    }
}
