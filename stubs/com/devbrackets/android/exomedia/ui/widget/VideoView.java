// Stand-in for ExoMedia's VideoView (the served exomedia 5.0.0 needs appcompat 1.6.1 and media3, which
// break the pinned appcompat 1.2.0 stack): a plain view that plays nothing; its position advances with
// the clock while "playing" and its duration is the file's real one (through Debian's ffprobe).
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VideoView extends RelativeLayout {

    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        playing = false;
        position = 0;
        duration = probeDuration(path.startsWith("file://") ? path.substring(7) : path);
    }

    public boolean isPlaying() {
        if (playing && getCurrentPosition() >= duration) {
            position = duration;
            playing = false;
        }
        return playing;
    }

    public void start() {
        if (playing) return;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long milliSeconds) {
        position = Math.max(0, Math.min(milliSeconds, duration));
        startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public long getDuration() {
        return duration;
    }

    private static long probeDuration(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
            String line;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                line = r.readLine();
            }
            p.waitFor();
            return (long) (Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
