// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, not served): runs each command with the ffmpeg program
// of this machine (Debian's ffmpeg on the PATH), reads its progress lines and reports progress, finish,
// cancel and error. Only the members the app calls.
package io.microshow.rxffmpeg;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final String TAG = "RxFFmpeg";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    /** Processes running now, and those stopped by exit() (their end is a cancel, not an error). */
    private final Set<Process> running = ConcurrentHashMap.newKeySet();
    private final Set<Process> exited = ConcurrentHashMap.newKeySet();
    private boolean debug;

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Runs the command on an io thread when subscribed. Emits progress items, then completes, or
     * emits one cancel item when exit() stopped it, or fails with ffmpeg's last message. Disposing
     * the subscription stops the process.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            Process process = start(command);
            emitter.setCancellable(process::destroy);
            String last = read(process, command, (progress, time) ->
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING, progress, time)));
            int code = process.waitFor();
            running.remove(process);
            if (exited.remove(process)) {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
                emitter.onComplete();
            } else if (code == 0) {
                emitter.onComplete();
            } else {
                emitter.tryOnError(new IOException("ffmpeg exit " + code + ": " + last));
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Runs the command on the calling thread. Returns ffmpeg's exit status (-1 when it could not
     * start); the listener, when given, hears the same events as a subscriber.
     */
    public int runCommand(String[] command, IFFmpegListener listener) {
        Process process;
        try {
            process = start(command);
        } catch (IOException e) {
            if (listener != null) listener.onError(e.getMessage());
            return -1;
        }
        try {
            String last = read(process, command, (progress, time) -> {
                if (listener != null) listener.onProgress(progress, time);
            });
            int code = process.waitFor();
            running.remove(process);
            if (listener != null) {
                if (exited.remove(process)) listener.onCancel();
                else if (code == 0) listener.onFinish();
                else listener.onError(last);
            }
            return code;
        } catch (IOException | InterruptedException e) {
            process.destroy();
            running.remove(process);
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
            return -1;
        }
    }

    /** Stops every command that is running. */
    public void exit() {
        for (Process process : running) {
            exited.add(process);
            process.destroy();
        }
    }

    private Process start(String[] command) throws IOException {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (!args.isEmpty() && args.get(0).equals("ffmpeg")) {
            args.remove(0);
        }
        args.addAll(0, Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        if (debug) Log.d(TAG, "run: " + String.join(" ", args));
        Process process = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        running.add(process);
        return process;
    }

    private interface ProgressSink {
        void onProgress(int progress, long progressTime);
    }

    /**
     * Reads ffmpeg's log until it ends, reporting each "time=" as a percent of the length (the
     * -t value when the command has one, else the first input's duration) and as milliseconds.
     * Returns the last log line.
     */
    private String read(Process process, String[] command, ProgressSink sink) throws IOException {
        long total = 0;
        for (int i = 0; i < command.length - 1; i++) {
            if (command[i].equals("-t")) total = parseSeconds(command[i + 1]);
        }
        String last = "";
        StringBuilder line = new StringBuilder();
        try (Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) continue;
                String text = line.toString();
                line.setLength(0);
                last = text;
                if (debug) Log.d(TAG, text);
                Matcher d = DURATION.matcher(text);
                if (total == 0 && d.find()) total = toMillis(d);
                Matcher t = TIME.matcher(text);
                if (t.find()) {
                    long time = toMillis(t);
                    int progress = total > 0 ? (int) Math.min(100, time * 100 / total) : 0;
                    sink.onProgress(progress, time);
                }
            }
        }
        return line.length() > 0 ? line.toString() : last;
    }

    private static long toMillis(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }

    private static long parseSeconds(String value) {
        try {
            String[] parts = value.split(":");
            double seconds = 0;
            for (String part : parts) seconds = seconds * 60 + Double.parseDouble(part);
            return (long) (seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
