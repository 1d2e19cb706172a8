/*
 * Static bitmap helpers that resize, rotate, crop and clip Android Bitmaps, plus screen-density
 * conversions. zoomBitmap picks target dimensions from a fit mode and scales with a Matrix. It
 * reuses one cached Matrix across calls, guarded by the class lock. readExifRotation yields an
 * angle that can be passed to rotateBitmap or rotateBitmapAndRecycle. Density is read from the
 * WindowManager once and then kept in a static field, which dpToPx relies on.
 */
package com.pelrinia.videoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tenginekit.b.c_2;

import app.config.ApiConfig;

import java.io.IOException;

public class BitmapUtils {

    private static final String TAG = "c0";

    /**
     * Zero means not yet read; the first getDensity call fills it for the rest of the process.
     */
    private static float cachedDensity;
    /**
     * Holds at most one spare Matrix; a caller takes it out under the class lock, so two
     * concurrent zooms never share the same instance.
     */
    private static volatile Matrix matrixPool;


    /**
     * Fit mode of: 0 stretches to exactly w by h; 1 fits the whole image inside; 2 matches the
     * width; 3 matches the height; 4 covers the box by matching whichever side leaves no gap.
     * Example, 400x200 source into 300x300: mode 1 gives 300x150, mode 4 becomes mode 3 and gives
     * 600x300, mode 0 gives 300x300 with sw 0.75 and sh 1.5. The source is recycled only when
     * recyclePre is set and it is mutable.
     */
    public static Bitmap zoomBitmap(final Bitmap bitmap, final boolean recyclePre, final int w, final int h, final int of) {
        final int bw = bitmap.getWidth();
        final int bh = bitmap.getHeight();
        if (w == bw && h == bh) {
            if (ApiConfig.isDownloading) {
                LogUtils.logDebug(TAG, "Bitmap: " + bitmap + " is already required size: w=" + w + ", h=" + h);
            }
            return bitmap;
        }

        final float br = bw / (float) bh;
        final float ar = w / (float) h;
        // When source and target ratios differ by less than 0.0001, every mode reduces to a plain
        // stretch, which then keeps the shape anyway.
        int f = (of == 0 || isNearZero(br - ar)) ? 0 : of; // 匹配比 = 原图, 则以原图的比例为准
        LogUtils.logDebug(TAG, "zoomBitmap: in " + br + " - out " + ar);
        // 4 按比例转为 3 (以高为准) 或 2 (以宽为准)
        if (4 == f) {
            f = (br > ar) ? 3 : 2;
        }

        float tw = w; // target width
        float th = h; // target height
        switch (f) {
            case 1:
                // 完整放入目标尺寸
                if (br > ar) {
                    th = tw / br;
                } else {
                    tw = th * br;
                }
                break;

            case 2:
                th = tw / br;
                break;

            case 3:
                tw = th * br;
                break;

            case 4:
                throw new RuntimeException("fill both should be resolved to fill width / height");
        }

        // Separate x and y factors; they differ only in mode 0 with mismatched ratios, where the
        // image is distorted.
        float sw = tw / bw; // scale w
        float sh = th / bh; // scale h

        if (ApiConfig.isDownloading) {
            LogUtils.logDebug(TAG,
                    "of=" + of + "\tf=" + f + ",\t"
                            + "w=" + w + ",\th=" + h + ",\t"
                            + "bw=" + bw + ",\tbh=" + bh + ",\t"
                            + "tw=" + tw + ",\t"
                            + "th=" + th + ",\t"
                            + "sw=" + sw + ",\t"
                            + "sh=" + sh + ",\t"
                            + "kr=" + isNearZero(sh / sw - 1));
        }

        // Take the pooled Matrix, leaving the slot empty so another thread allocates its own
        // rather than sharing it.
        Matrix matrix;
        synchronized (BitmapUtils.class) {
            matrix = matrixPool;
            matrixPool = null;
        }

        if (null == matrix) {
            matrix = new Matrix();
        }

        matrix.setScale(sw, sh);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);

        // Return the Matrix only if no other thread has refilled the slot meanwhile; otherwise
        // this one is discarded.
        synchronized (BitmapUtils.class) {
            if (null == matrixPool) {
                matrixPool = matrix;
            }
        }

        if (recyclePre && bitmap.isMutable()) {
            bitmap.recycle();
        }

        if (ApiConfig.isDownloading) {
            LogUtils.logError(TAG, "zoom: inWidth=" + bw + ", inHeight=" + bh + ", outWidth=" + outBitmap.getWidth() + ", outHeight=" + outBitmap.getHeight());
        }
        return outBitmap;
    }


    /**
     * Tolerance of 0.0001 either side of zero, used to compare float aspect ratios.
     */
    static boolean isNearZero(final float f) {
        return f > -.0001 && f < .0001;
    }


    /**
     * Rotates clockwise by r degrees about the origin; createBitmap re-bounds the result, so 90 or
     * 270 swaps width and height. An angle of 0 returns the same instance.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, final int r, final boolean recyclePre) {
        if (r == 0) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postRotate(r);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
    }

    /**
     * Same rotation as rotateBitmap; when recyclePre is true the input is recycled afterwards, so
     * callers must not use it again.
     */
    public static Bitmap rotateBitmapAndRecycle(Bitmap bitmap, final int r, final boolean recyclePre) {
        if (r == 0) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postRotate(r);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        if (recyclePre) {
            bitmap.recycle();
        }
        return b;
    }

    /**
     * Uses the larger of the two scale factors, so the result covers both target sides while
     * keeping the ratio: 100x200 into 300x300 gives scale 3 and 300x600.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int tw, int th) {
        final float bw = bitmap.getWidth();
        final float bh = bitmap.getHeight();
        float s = Math.max(tw / bw, th / bh);
        if (s == 1) {
            return bitmap;
        }

        Matrix m = new Matrix();
        m.postScale(s, s);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) bw, (int) bh, m, true);
    }

    /**
     * Only paths containing ".jpg" are read; others, and files whose EXIF cannot be opened, yield
     * 0.
     */
    public static int readExifRotation(String path) {
        if (path == null || !path.contains(".jpg")) {
            return 0;
        }

        int r = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int ort = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored or transposed orientations, and any other value, fall through and leave 0.
            switch (ort) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    r = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    r = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    r = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Builds a closed polygon from model.a, using each entry's a as x and b as y. The order is
     * indices 0 to 36, then 68 down to 53, then 37 to 52, then back to index 0, so model.a needs
     * at least 69 entries.
     */
    public static Bitmap cropByLandmarks(Bitmap bitmap, c_2 model) {
        Path path = new Path();
        float startX = 0, startY = 0;
        for (int i = 0; i <= 36; i++) {
            float x = model.a.get(i).a;
            float y = model.a.get(i).b;
            if (i == 0) {
                startX = x;
                startY = y;
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        for (int i = 68; i >= 53; i--) {
            float x = model.a.get(i).a;
            float y = model.a.get(i).b;
            path.lineTo(x, y);
        }
        for (int i = 37; i <= 52; i++) {
            float x = model.a.get(i).a;
            float y = model.a.get(i).b;
            path.lineTo(x, y);
        }
        path.lineTo(startX, startY);
        // Pixels outside the clip stay fully transparent in the ARGB_8888 output, which has the
        // same size as the input.
        Bitmap rectBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rectBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return rectBitmap;
    }

    /**
     * Shifting the canvas by the rect's top-left puts that rect at the origin; any part of the
     * rect beyond the source stays transparent.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        Bitmap rectBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rectBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.translate(-rect.left, -rect.top);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return rectBitmap;
    }

    public static int dpToPx(Context context, int dpSize) {
        final float scale = getDensity(context);
        // Adding 0.5 rounds to the nearest pixel for positive sizes: 10 dp at density 2.625 gives
        // 26.75, truncated to 26.
        return (int) (dpSize * scale + 0.5f);
    }

    public static float getDensity(Context context) {
        if (cachedDensity == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            cachedDensity = metrics.density;
        }
        return cachedDensity;
    }

    /**
     * get device width dp
     *
     * @param context
     * @return
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics mDisplayMetrics = context.getResources()
                .getDisplayMetrics();
        float mDensity = mDisplayMetrics.density;
        if (mDensity <= 0) {
            mDensity = 1.0f;
        }
        // Adds 0.5 but keeps the float, so 1080 px at density 2.75 returns about 393.2 rather than
        // a rounded integer.
        return (float) (0.5f + mDisplayMetrics.widthPixels / mDensity);
    }
}
