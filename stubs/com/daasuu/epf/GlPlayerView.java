// Stand-in for the private fork of the epf video filter library: its GL video player view, under the
// obfuscated names the app calls. It draws nothing: it plays by advancing the position on a timer and
// telling the progress listener, gives a file's real duration (through Debian's ffprobe) and holds the
// timed filters.
package com.daasuu.epf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.daasuu.epf.filter.GlFilter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import app.session.FilterChain;
import app.session.FilterEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GlPlayerView extends View {

    private static final long TICK_MS = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FilterChain filterList;
    private Function1<Long, Unit> progressListener;
    private String dataSource;
    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long now = currentPosition();
            if (now >= duration) {
                position = duration;
                playing = false;
            }
            if (progressListener != null) progressListener.invoke(Math.min(now, duration));
            if (playing) handler.postDelayed(this, TICK_MS);
        }
    };

    public GlPlayerView(Context context) {
        this(context, null);
    }

    public GlPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        filterList = new FilterChain(context);
    }

    public void setDataSource(String path) {
        dataSource = path;
        position = 0;
        duration = a(getContext(), path);
    }

    public void setProgressListener(Function1<Long, Unit> listener) {
        progressListener = listener;
    }

    public FilterChain getFilterList() {
        return filterList;
    }

    /** Adds a filter for the span start..end (ms). */
    public void a(long start, long end, GlFilter filter) {
        filterList.add(new FilterEntry(start, end, filter));
    }

    /** Prepares the source and plays it from the start. */
    public void e() {
        position = 0;
        d();
    }

    /** Whether it is playing. */
    public boolean a() {
        return playing;
    }

    /** Pauses. */
    public void b() {
        position = currentPosition();
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Resumes where it was paused. */
    public void d() {
        if (dataSource == null || playing) return;
        if (position >= duration) position = 0;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        handler.post(tick);
    }

    /** Releases the player. */
    public void c() {
        b();
        dataSource = null;
    }

    /** Seeks to a time (ms). */
    public void a(long timeMs) {
        position = Math.max(0, Math.min(timeMs, duration));
        startedAt = SystemClock.uptimeMillis();
        if (progressListener != null) progressListener.invoke(position);
    }

    /** The duration (ms) of a media file, 0 when it can't be read. */
    public static long a(Context context, String path) {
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

    private long currentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }
}
