package com.pelrinia.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * The crop frame laid over the image: the view is dimmed outside the clip area (a circle or a
 * rectangle), which has a white border. The clip area is as wide as the view less the horizontal
 * padding on each side, centred; its height keeps the size given by setClipSize (a square until then).
 */
public class ClipView extends View {

    public enum ClipType {
        CIRCLE, RECTANGLE
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ClipType clipType = ClipType.CIRCLE;
    private float mHorizontalPadding;
    private float clipWidth;
    private float clipHeight;

    public ClipView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
        invalidate();
    }

    public void setClipBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setmHorizontalPadding(float padding) {
        mHorizontalPadding = padding;
        invalidate();
    }

    public void setClipSize(float width, float height) {
        clipWidth = width;
        clipHeight = height;
        invalidate();
    }

    public Rect getClipRect() {
        int width = (int) (getWidth() - 2 * mHorizontalPadding);
        int height = clipWidth > 0 && clipHeight > 0 ? (int) (width * clipHeight / clipWidth) : width;
        int left = (int) mHorizontalPadding;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getClipRect();
        path.reset();
        if (clipType == ClipType.CIRCLE) {
            path.addCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, Path.Direction.CW);
        } else {
            path.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipOutPath(path);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawPath(path, borderPaint);
    }
}
