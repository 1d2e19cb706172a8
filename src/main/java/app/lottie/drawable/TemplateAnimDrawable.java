package app.lottie.drawable;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;
import com.daasuu.epf.GlPlayerView;

import java.io.File;

/**
 * The animation of a Lottie template (its config.json) on a LottieDrawable, with the template's
 * images read from its folder, so the photos placed in the slots show in it. The last one made is the
 * current one.
 */
public class TemplateAnimDrawable {

    private static TemplateAnimDrawable current;

    private final LottieDrawable drawable = new LottieDrawable();
    private int order;
    private boolean active;

    /** Loads the animation JSON; image assets are read from dir (their folder and name as the JSON gives them). */
    public static TemplateAnimDrawable fromJson(String dir, String json) {
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonStringSync(json, dir + "/config.json");
        if (result.getValue() == null) {
            throw new IllegalArgumentException("Lottie template not readable: " + dir, result.getException());
        }
        TemplateAnimDrawable anim = new TemplateAnimDrawable();
        anim.drawable.setImageAssetDelegate(asset -> {
            String dirName = asset.getDirName() == null ? "" : asset.getDirName();
            return BitmapFactory.decodeFile(new File(dir, dirName + asset.getFileName()).getPath());
        });
        anim.drawable.setComposition(result.getValue());
        anim.drawable.setRepeatCount(LottieDrawable.INFINITE);
        current = anim;
        return anim;
    }

    public static TemplateAnimDrawable getCurrent() {
        return current;
    }

    /** Shows the animation in the player's view (the view hosts it and is told to redraw). */
    public void attachTo(GlPlayerView player) {
        drawable.setCallback(player);
    }

    /** Stretches one run of the animation over durationMs. */
    public void setDuration(long durationMs) {
        if (durationMs > 0 && drawable.getComposition() != null) {
            drawable.setSpeed(drawable.getComposition().getDuration() / durationMs);
        }
    }

    /** Shows the frame at timeMs of the stretched run, which repeats. */
    public void setTime(long timeMs) {
        float run = drawable.getComposition().getDuration() / drawable.getSpeed();
        drawable.setProgress(timeMs % run / run);
    }

    /** -1: the video is laid over the animation; otherwise the animation over the video. */
    public void setOrder(int order) {
        this.order = order;
    }

    public void playAnimation() {
        drawable.playAnimation();
    }

    /** Whether the animation shows and runs in the preview. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            drawable.resumeAnimation();
        } else {
            drawable.pauseAnimation();
        }
    }

    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    public void setScale(float scale) {
        drawable.setScale(scale);
    }

    public void release() {
        drawable.cancelAnimation();
        drawable.clearComposition();
        drawable.setCallback(null);
        if (current == this) {
            current = null;
        }
    }

    /** Draws the current frame at the animation's size. */
    void drawFrame(Canvas canvas) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }

    int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }
}
