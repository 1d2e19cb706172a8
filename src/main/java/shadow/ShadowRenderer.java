/*
 * Paints soft shadows for rectangle edges and rounded corners using gradients that fade from a
 * mid-alpha shade of one color to fully clear. setShadowColor derives three alpha levels of the
 * color, and drawEdge and drawCorner build a new shader from them on each call. Each draw is
 * wrapped in save, concat and restore, so the caller's canvas transform is untouched afterwards.
 * Both draw methods change the RectF passed in, and the color and stop arrays are static, so all
 * instances share them.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

/**
 * Draws gradient shadows for straight edges and rounded corners.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowRenderer {
    /**
     * @see #drawEdge
     */
    private static final int[] linearColors = new int[3];
    /**
     * Three stops for clear, light and mid colors across an edge's height.
     */
    private static final float[] linearStops = new float[] { 0f, 0.5f, 1f };

    /**
     * @see #drawCorner
     */
    private static final int[] radialColors = new int[4];
    /**
     * Entries 1 and 2 are rewritten on each drawCorner call from the offset and radius.
     */
    private static final float[] radialStops = new float[] { 0f, 0f, 0.5f, 1f };


    // Objects and pools to avoid allocations.
    private int shadowMidColor;
    private int shadowLightColor;
    private int shadowClearColor;
    private final Path shadowPath = new Path();
    private Paint clearPaint = new Paint();

    /**
     * Creates a renderer with a black shadow.
     */
    public ShadowRenderer() {
        this(Color.BLACK);
    }

    /**
     * Creates a renderer with the given shadow color.
     *
     * @param shadowColor shadow color
     */
    public ShadowRenderer(int shadowColor) {
        setShadowColor(shadowColor);
        clearPaint.setColor(Color.TRANSPARENT);

        // Dithering smooths banding in the low-alpha gradients.
        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);

        // The edge paint copies the corner paint's dither flag and fill style.
        edgePaint = new Paint(cornerPaint);
    }

    /**
     * Set Color.
     *
     * @param shadowColor shadow color
     */
    public void setShadowColor(int shadowColor) {
        // Mid 0x44, light 0x14 and clear 0 alpha keep the RGB of shadowColor, e.g. black becomes
        // 0x44000000.
        shadowMidColor = ColorUtils.setAlphaComponent(shadowColor, 0x44);
        shadowLightColor = ColorUtils.setAlphaComponent(shadowColor, 0x14);
        shadowClearColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        getFillPaint().setColor(shadowMidColor);
    }

    /**
     * Draw Edge.
     *
     * @param canvas canvas
     * @param matrix transform matrix
     * @param bounds edge shape
     * @param shadowOffset shadow - content Offset
     */
    public void drawEdge(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bounds, int shadowOffset) {
        // Together these two lines move only the top up by shadowOffset, e.g. top 10 and bottom 20
        // with offset 4 become top 6 and bottom 20; the caller's RectF is changed.
        bounds.bottom += shadowOffset;
        bounds.offset(0, -shadowOffset);

        linearColors[0] = shadowClearColor;
        linearColors[1] = shadowLightColor;
        linearColors[2] = shadowMidColor;

        float left = bounds.left;
        float top = bounds.top;
        // Start and end x are equal, so the gradient runs vertically, from clear at the top to mid
        // at the bottom.
        float right = bounds.left;
        float bottom = bounds.bottom;

        Shader linearShader = new LinearGradient(left, top, right, bottom, linearColors, linearStops, Shader.TileMode.CLAMP);
        edgePaint.setShader(linearShader);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, edgePaint);
        canvas.restore();
    }

    @NonNull
    private final Paint cornerPaint;
    @NonNull
    private final Paint edgePaint;

    @NonNull
    private final Paint fillPaint = new Paint();

    @NonNull
    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Draw Corner.
     *
     * @param canvas canvas
     * @param matrix transform matrix
     * @param bounds corner shape
     * @param shadowOffset shadow - content Offset
     * @param startAngle path startAngle
     * @param sweepAngle path sweepAngle
     */
    public void drawCorner(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bounds, int shadowOffset, float startAngle,
                           float sweepAngle) {
        // A negative sweep takes the branch that keeps bounds as given and reverses the color
        // order.
        final boolean isZeroSweepAngle = sweepAngle < 0;

        Path cornerPath = shadowPath;
        if (isZeroSweepAngle) {
            radialColors[0] = 0;
            radialColors[1] = shadowClearColor;
            radialColors[2] = shadowLightColor;
            radialColors[3] = shadowMidColor;
        } else {
            // The sector path is built from the unexpanded bounds, before the inset below grows
            // them.
            cornerPath.rewind();
            cornerPath.moveTo(bounds.centerX(), bounds.centerY());
            cornerPath.arcTo(bounds, startAngle, sweepAngle);
            cornerPath.close();

            // A negative inset grows the oval by shadowOffset on every side, e.g. a width of 20
            // with offset 5 becomes 30.
            bounds.inset(-shadowOffset, -shadowOffset);

            radialColors[0] = 0;
            radialColors[1] = shadowMidColor;
            radialColors[2] = shadowLightColor;
            radialColors[3] = shadowClearColor;
        }

        // An empty or inverted oval draws nothing and leaves the canvas untouched.
        float radius = bounds.width() / 2f;
        if (radius <= 0f) {
            return;
        }
        // With radius 15 and offset 5 the stops are 0.667 and 0.833, so the band of color lies in
        // the outer shadowOffset of the radius and the inside is transparent.
        float interpolationStop = 1f - ((float) shadowOffset / radius);
        radialStops[1] = interpolationStop;
        radialStops[2] = interpolationStop + ((1f - interpolationStop) / 2f);
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        Shader radialShader = new RadialGradient(cx, cy, radius, radialColors, radialStops, Shader.TileMode.CLAMP);
        cornerPaint.setShader(radialShader);

        canvas.save();
        canvas.concat(matrix);
        if (!isZeroSweepAngle) {
            // Keep the shadow out of the corner's own sector.
            canvas.clipPath(cornerPath, Region.Op.DIFFERENCE);
            canvas.drawPath(cornerPath, clearPaint);
        }

        // useCenter true draws a filled wedge from the oval's center across the given angles.
        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);

        canvas.restore();
    }
}
