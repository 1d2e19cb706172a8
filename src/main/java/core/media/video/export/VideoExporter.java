package core.media.video.export;

import android.graphics.Bitmap;

import com.daasuu.epf.GlPlayerView;
import com.daasuu.epf.bean.EffectBean;
import com.daasuu.epf.bean.PointBean;
import com.daasuu.epf.filter.FilterType;
import com.daasuu.epf.filter.LottieFliter;
import com.pelrinia.videoeditor.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.session.FilterChain;
import app.session.FilterEntry;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Writes the destination MP4 from the source video at the asked size (fitted, with bars where the
 * aspect differs) and frame rate, through ffmpeg, with what the filter chain's entries put into the
 * frame within their spans: each effect's text in its box, the watermark placeholder in the bottom
 * right corner when an effect asks for it, and a Lottie filter's animation, drawn frame by frame,
 * over the video (LOTTIE2: under it, showing where the video is clear). Progress goes from 0 to 1.
 */
public class VideoExporter {

    public interface ExportListener {
        void onProgress(double progress);

        void onFinished();

        void onCanceled();

        void onFailed(Exception exception);
    }

    /** The machine's font (Debian's fonts-dejavu-core): the app ships none. */
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    private final String srcPath;
    private final String destPath;
    private int frameRate = 30;
    private int width = -1;
    private int height = -1;
    private FilterChain filterChain;
    private ExportListener listener;
    private RxFFmpegSubscriber subscriber;
    private volatile boolean ended;

    public VideoExporter(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFilterChain(FilterChain filterChain) {
        this.filterChain = filterChain;
    }

    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    /** Starts the export in the background and returns at once. */
    public void start() {
        File work = new File(destPath + ".parts");
        subscriber = new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                ended = true;
                if (listener != null) listener.onProgress(1);
                if (listener != null) listener.onFinished();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                if (listener != null) listener.onProgress(progress / 100.0);
            }

            @Override
            public void onCancel() {
                ended = true;
                if (listener != null) listener.onCanceled();
            }

            @Override
            public void onError(String message) {
                ended = true;
                if (listener != null) listener.onFailed(new Exception(message));
            }
        };
        Flowable.defer(() -> RxFFmpegInvoke.getInstance().runCommandRxJava(command(work)))
                .subscribeOn(Schedulers.io())
                .doFinally(() -> FileUtils.deleteRecursively(work))
                .subscribe(subscriber);
    }

    /** Puts what ffmpeg reads besides the source (animation frames, texts, watermark) into work; gives the command. */
    private String[] command(File work) throws IOException {
        work.mkdirs();
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", srcPath));
        String size = width > 0 && height > 0 ? width + ":" + height : null;
        StringBuilder graph = new StringBuilder("[0:v]format=rgba");
        if (size != null) {
            graph.append(",scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size
                    + ":(ow-iw)/2:(oh-ih)/2:color=black@0,setsar=1");
        }
        StringBuilder marked = new StringBuilder();
        int inputs = 1;
        int texts = 0;
        for (FilterEntry entry : filterChain != null ? filterChain.getEntries() : new LinkedList<FilterEntry>()) {
            String span = "between(t," + entry.startTime / 1000.0 + "," + entry.endTime / 1000.0 + ")";
            if (entry.filter instanceof LottieFliter) {
                // The animation's frames within the span, while the video lasts.
                long end = Math.min(entry.endTime, GlPlayerView.a(null, srcPath));
                int frames = 0;
                for (long t = entry.startTime; t < end; t = entry.startTime + ++frames * 1000L / frameRate) {
                    Bitmap frame = ((LottieFliter) entry.filter).drawFrame(t);
                    FileUtils.saveBitmap(frame, work.getPath(), inputs + "-" + frames + ".png");
                    frame.recycle();
                }
                if (frames == 0) continue;
                args.addAll(Arrays.asList("-itsoffset", String.valueOf(entry.startTime / 1000.0), "-framerate",
                        String.valueOf(frameRate), "-i", work.getPath() + "/" + inputs + "-%d.png"));
                graph.append(String.format("[v%1$d];[%1$d:v]%2$s[a%1$d];", inputs, size != null ? "scale=" + size : "null"));
                // LOTTIE2: the video over the animation, which shows where the video is clear (its bars).
                graph.append(entry.getFilterType() == FilterType.LOTTIE2
                        ? String.format("[v%1$d]split[x%1$d][y%1$d];[x%1$d][a%1$d]overlay=eof_action=pass[z%1$d];"
                        + "[z%1$d][y%1$d]overlay", inputs)
                        : String.format("[v%1$d][a%1$d]overlay=eof_action=pass", inputs));
                inputs++;
            } else if (entry.filter.getEffectBeanList() != null) {
                for (EffectBean effect : entry.filter.getEffectBeanList()) {
                    if (effect.isOpenWatermark()) marked.append(marked.length() > 0 ? "+" : "").append(span);
                    PointBean box = effect.getPointBean();
                    String text = effect.getFont() != null ? effect.getFont().getText() : null;
                    if (box == null || text == null || text.isEmpty()) continue;
                    // The text centred in its box, as large as fits.
                    File file = new File(work, "text" + texts++ + ".txt");
                    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
                    graph.append(",drawtext=fontfile=" + FONT + ":textfile=" + file.getPath() + ":expansion=none"
                            + ":fontcolor=white:fontsize='min(h/" + box.scaleY + "/2,w/" + box.scaleX + "*1.5/"
                            + text.length() + ")':x='w*" + box.x + "+(w/" + box.scaleX + "-text_w)/2':y='h*" + box.y
                            + "+(h/" + box.scaleY + "-text_h)/2':enable='" + span + "'");
                }
            }
        }
        if (marked.length() > 0) {
            File watermark = new File(work, "watermark.png");
            try (InputStream in = GlPlayerView.class.getResourceAsStream("watermark.png")) {
                Files.copy(in, watermark.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            args.addAll(Arrays.asList("-i", watermark.getPath()));
            graph.append("[w];[w][" + inputs + ":v]overlay=W-w-20:H-h-20:enable='" + marked + "'");
        }
        graph.append(",format=yuv420p[out]");
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[out]", "-map", "0:a?",
                "-r", String.valueOf(frameRate), "-c:v", "libx264", "-preset", "superfast", "-c:a", "aac",
                "-movflags", "+faststart", destPath));
        return args.toArray(new String[0]);
    }

    /** Stops a running export; the listener hears onCanceled. */
    public void cancel() {
        if (subscriber != null && !ended) {
            ended = true;
            subscriber.dispose();
            if (listener != null) listener.onCanceled();
        }
    }
}
