package app.lottie.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.IOException;

/**
 * Draws the current frame of a template's animation into a bitmap of the animation's size.
 */
public class FrameCapture {

    public static Bitmap capture(TemplateAnimDrawable anim) throws IOException {
        if (anim == null || anim.getIntrinsicWidth() <= 0) {
            throw new IOException("no animation to capture");
        }
        Bitmap bitmap = Bitmap.createBitmap(anim.getIntrinsicWidth(), anim.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        anim.drawFrame(new Canvas(bitmap));
        return bitmap;
    }
}
