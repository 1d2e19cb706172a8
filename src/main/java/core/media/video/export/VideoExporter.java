package core.media.video.export;

import app.session.FilterChain;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Writes the destination MP4 from the source video at the asked size (fitted, with bars where the
 * aspect differs) and frame rate, through ffmpeg. Progress goes from 0 to 1. The filter chain is the
 * renderer's; ffmpeg does not draw it.
 */
public class VideoExporter {

    public interface ExportListener {
        void onProgress(double progress);

        void onFinished();

        void onCanceled();

        void onFailed(Exception exception);
    }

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
        String size = width > 0 && height > 0
                ? "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease,pad="
                + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2,setsar=1,"
                : "";
        String[] command = {"ffmpeg", "-y", "-i", srcPath, "-vf", size + "format=yuv420p",
                "-r", String.valueOf(frameRate), "-c:v", "libx264", "-preset", "superfast",
                "-c:a", "aac", "-movflags", "+faststart", destPath};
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
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(subscriber);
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
