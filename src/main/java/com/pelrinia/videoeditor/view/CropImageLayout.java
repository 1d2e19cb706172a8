/*
 * Lets the user pan and pinch-zoom a picture behind a fixed clip frame, then cuts the framed area
 * out as a bitmap. Construction stacks a full-size ImageView and ClipView, with the clip shape,
 * border and side padding read from styled attributes. setImageSrc waits for the first layout,
 * then loadImage decodes, rotates, scales and centres the image. onTouchEvent rebuilds imageMatrix
 * from savedMatrix plus the current gesture and calls constrainToClip so the clip stays covered.
 * getCroppedBitmap and getCroppedBitmapScaled copy the clip rectangle out of the ImageView's
 * drawing cache and resize it, so they capture exactly what is on screen.
 */
package com.pelrinia.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;

import res.values.attrs.Styleable;

import java.io.IOException;

public class CropImageLayout extends RelativeLayout {

    private ClipView clipView;
    private ImageView imageView;

    /**
     * imageMatrix is the live transform shown by the ImageView. savedMatrix is a snapshot taken
     * when a gesture starts, so each move step rebuilds from it with the total change rather than
     * compounding per-event changes.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    /**
     * Gesture state: set by the down events, read by ACTION_MOVE, and holding one of the three
     * constants below.
     */
    private int touchMode = 0;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * startPoint is the first finger's down position for dragging. midPoint is the pinch centre
     * and oldDistance the finger gap at pinch start, so the zoom factor is the current gap divided
     * by oldDistance.
     */
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 1f;

    /**
     * Scratch buffer for Matrix.getValues, reused so move events do not allocate.
     */
    private final float[] matrixValues = new float[9];

    /**
     * minScale is recomputed for each image in loadImage so that the image still covers the clip.
     * maxScale is only checked before a zoom-in step is applied.
     */
    private float minScale;
    private float maxScale = 4f;
    /**
     * horizontalPadding is the gap between each side of the view and the clip. verticalPadding is
     * refreshed from the clip rect's top on every move step before constrainToClip reads it.
     */
    private float horizontalPadding;
    private float verticalPadding;

    /**
     * These stay 0 until resetClipView is called; getCroppedBitmap uses them as the output size
     * only when both are positive.
     */
    private float clipWidth = 0.0f, clipHeight = 0.0f;

    public CropImageLayout(Context context) {
        this(context, null);
    }

    public CropImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads index 2 as the horizontal padding (default 30dp), index 0 as the border width (default
     * 1dp) and index 1 as the clip type (default 2). Only type 1 gives a circle; every other value
     * gives a rectangle. The three-argument constructor calls this, and the other two constructors
     * delegate to it.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.ClipViewLayout);
        horizontalPadding = ta.getDimensionPixelSize(2, (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics())));
        int borderWidth = ta.getDimensionPixelSize(0, (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
        int clipType = ta.getInt(1, 2);
        // Every value is copied out before recycle, because the TypedArray must not be read after
        // it.
        ta.recycle();

        clipView = new ClipView(context);
        clipView.setClipType(clipType == 1 ? ClipView.ClipType.CIRCLE : ClipView.ClipType.RECTANGLE);
        clipView.setClipBorderWidth(borderWidth);
        clipView.setmHorizontalPadding(horizontalPadding);

        imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Add order is draw order: the ImageView goes first, so the ClipView overlay paints over
        // the picture.
        addView(imageView, params);
        addView(clipView, params);
    }

    public CropImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 重置clipView
     */
    public void resetClipView(float width, float height) {
        // Stores the size for getCroppedBitmap and centres the clip on the screen width rather
        // than this view's width. For example, a 1080-pixel screen and a 720 width give padding
        // (1080 - 720) / 2 = 180.
        clipWidth = width;
        clipHeight = height;
        horizontalPadding = ((float) MyApplication.screenWidth - width) / 2;
        clipView.setClipSize(width, height);
        LogUtils.logDebug("TAG", "resetClipView: " + width + " - " + height + " - " + horizontalPadding);
    }

    /**
     * 获取当前图片缩放值
     */
    public final float getScale() {
        // Only the X scale entry is read. Every scale this class applies uses equal X and Y
        // factors, so this value stands for both.
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so second-finger down and up events match the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot the matrix and the finger position; each later move applies the total
                // offset since this down to the snapshot.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 pixels apart, which keeps
                // oldDistance away from zero before it is used as a divisor. Otherwise the mode is
                // left as it was.
                oldDistance = getFingerDistance(event);
                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    calculateMidPoint(midPoint, event);
                    touchMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger of a pinch stops all movement until the next ACTION_DOWN;
                // the remaining finger does not resume dragging.
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    imageMatrix.set(savedMatrix);
                    float translateX = event.getX() - startPoint.x;
                    float translateY = event.getY() - startPoint.y;
                    verticalPadding = clipView.getClipRect().top;
                    imageMatrix.postTranslate(translateX, translateY);
                    constrainToClip();
                } else if (touchMode == MODE_ZOOM) {
                    float newDistance = getFingerDistance(event);
                    if (newDistance > 10f) {
                        // Ratio of the current gap to the starting gap. Fingers that start 200 px
                        // apart and are now 300 px apart give 1.5 (zoom in); at 100 px they give
                        // 0.5 (zoom out).
                        float tempScale = newDistance / oldDistance;
                        if (tempScale < 1f) {
                            // Zoom-out is applied only while the scale is above minScale. If the
                            // result falls below minScale, 1% steps are added back around the
                            // pinch centre. For example, with minScale 1 a result of 0.5 takes 70
                            // steps, since 1.01^70 ≥ 2.
                            if (getScale() > minScale) {
                                imageMatrix.set(savedMatrix);
                                verticalPadding = clipView.getClipRect().top;
                                imageMatrix.postScale(tempScale, tempScale, midPoint.x, midPoint.y);
                                while (getScale() < minScale) {
                                    imageMatrix.postScale(1.01f, 1.01f, midPoint.x, midPoint.y);
                                }
                            }
                            // This runs even when the zoom-out itself was skipped, so the image is
                            // re-anchored to the clip edges.
                            constrainToClip();
                        } else {
                            // Zoom-in proceeds only while the current scale is at most maxScale,
                            // and no edge constraint follows it.
                            if (getScale() <= maxScale) {
                                imageMatrix.set(savedMatrix);
                                verticalPadding = clipView.getClipRect().top;
                                imageMatrix.postScale(tempScale, tempScale, midPoint.x, midPoint.y);
                            }
                        }
                    }
                }
                // The ImageView is updated on every move event, even when no mode is active.
                imageView.setImageMatrix(imageMatrix);
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * 约束，防止拖动后出现空白
     */
    private void constrainToClip() {
        // Computes one corrective shift from the image's on-screen bounds. On each axis, an image
        // at least as large as the clip span must cover it, so a gap at either edge is closed; a
        // smaller image is kept inside the span. Example: view 1080 wide, padding 180, image
        // spanning 200..1400: it is wider than 720 and its left edge 200 > 180, so deltaX = -20.
        RectF rect = getImageRect(imageMatrix);
        int imageWidth = imageView.getWidth();
        int imageHeight = imageView.getHeight();

        float deltaX = 0f;
        float deltaY = 0f;
        if (rect.width() >= imageWidth - 2 * horizontalPadding) {
            if (rect.left > horizontalPadding) {
                deltaX = -rect.left + horizontalPadding;
            }
            if (rect.right < imageWidth - horizontalPadding) {
                deltaX = imageWidth - horizontalPadding - rect.right;
            }
        } else {
            if (rect.left < horizontalPadding) {
                deltaX = -rect.left + horizontalPadding;
            }
            if (rect.right > imageWidth - horizontalPadding) {
                deltaX = imageWidth - horizontalPadding - rect.right;
            }
        }

        // The vertical span is taken as verticalPadding in from the top and the bottom, so the
        // clip is treated as vertically centred in the view.
        if (rect.height() >= imageHeight - 2 * verticalPadding) {
            if (rect.top > verticalPadding) {
                deltaY = -rect.top + verticalPadding;
            }
            if (rect.bottom < imageHeight - verticalPadding) {
                deltaY = imageHeight - verticalPadding - rect.bottom;
            }
        } else {
            if (rect.top < verticalPadding) {
                deltaY = -rect.top + verticalPadding;
            }
            if (rect.bottom > imageHeight - verticalPadding) {
                deltaY = imageHeight - verticalPadding - rect.bottom;
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 设置裁切图片信息
     */
    public void setImageSrc(final Uri imgUri) {
        // Loading waits until the ImageView has been laid out, because loadImage needs its size.
        // The listener removes itself, so the image loads once per call.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadImage(imgUri);
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 重新加载图片
     */
    public void loadImage(final Uri imgUri) {
        // Returns without change, keeping any current image, when the uri is null, when it
        // resolves to no path, or when decoding fails.
        if (imgUri == null) return;
        String path = FileUtils.getPathFromUri(getContext(), imgUri);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Decodes subsampled toward 720x1280 to limit memory, then bakes the EXIF rotation into
        // the pixels, so the matrix only has to handle scale and translation.
        Bitmap bitmap = decodeSampledBitmap(path, 720, 1280);
        if (bitmap == null) {
            return;
        }
        int degree = getExifRotation(path);
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        float scale;
        // Wide or square images fit the screen width; tall ones fit the view height. minScale
        // makes the image cover the clip in both directions. For example, a 1440x720 image on a
        // 1080 screen gives 0.75, and a 720x720 clip raises it to a minScale of 1 (from the height).
        if (bit.getWidth() >= bit.getHeight()) {
            scale = (float) MyApplication.screenWidth / bit.getWidth();
            minScale = Math.max((float) clipView.getClipRect().width() / bit.getWidth(),
                    (float) clipView.getClipRect().height() / bit.getHeight());
            if (scale < minScale) {
                scale = minScale;
            }
        } else {
            scale = (float) imageView.getHeight() / bit.getHeight();
            minScale = Math.max((float) clipView.getClipRect().width() / bit.getWidth(),
                    (float) clipView.getClipRect().height() / bit.getHeight());
            if (scale < minScale) {
                scale = minScale;
            }
        }
        // Reset, scale, then centre. For example, a 1080x1920 view and an image scaled to 1080x540
        // get a translate of (540 - 540, 960 - 270) = (0, 690).
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);

        int screenWidth = imageView.getWidth() / 2;
        int screenHeight = imageView.getHeight() / 2;

        int imageWidth = (int) (bit.getWidth() * scale / 2);
        int imageHeight = (int) (bit.getHeight() * scale / 2);

        imageMatrix.postTranslate(screenWidth - imageWidth, screenHeight - imageHeight);

        // The ImageView applies setImageMatrix only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(imageMatrix);
        imageView.setImageBitmap(bit);
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. It returns 0 when the file cannot
     * be read, when the tag is missing, or for any other value, such as a mirrored orientation.
     */
    public static int getExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle. With
     * no drawable it returns an empty rect at the origin.
     */
    private RectF getImageRect(Matrix matrix) {
        RectF rectF = new RectF();
        Drawable d = imageView.getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * 计算两手指间的距离
     */
    private float getFingerDistance(MotionEvent event) {
        // Uses pointer indexes 0 and 1 only; any further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两手指间中点
     *
     * @param point 接收计算出来的点
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 获取裁剪图片
     */
    public Bitmap getCroppedBitmap() {
        // The drawing cache captures the ImageView as displayed, so the crop reflects the current
        // matrix. The clip rect is copied, then resized to clipWidth x clipHeight if both are set,
        // otherwise to 200x200. Any exception, for example a clip rect that falls outside the
        // cache bounds, is printed and the method returns null.
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Rect rect = clipView.getClipRect();
        Bitmap bitmap = null;
        Bitmap cropped = null;
        try {
            cropped = Bitmap.createBitmap(imageView.getDrawingCache(), rect.left, rect.top, rect.width(), rect.height());
            if (clipWidth > 0 && clipHeight > 0) {
                bitmap = scaleBitmap(cropped, (int) clipWidth, (int) clipHeight);
            } else {
                bitmap = scaleBitmap(cropped, 200, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The intermediate crop is recycled unless scaleBitmap returned that same object, which
        // Bitmap.createBitmap may do when no resizing is needed.
        if (cropped != null && cropped != bitmap) {
            cropped.recycle();
        }
        imageView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 获取裁剪图片
     */
    public Bitmap getCroppedBitmapScaled(float reqWidth, float reqHeight) {
        // Same capture as getCroppedBitmap, but the output is always resized to the requested
        // size, with the floats truncated to int.
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Rect rect = clipView.getClipRect();
        Bitmap bitmap = null;
        Bitmap cropped = null;
        try {
            cropped = Bitmap.createBitmap(imageView.getDrawingCache(), rect.left, rect.top, rect.width(), rect.height());
            bitmap = scaleBitmap(cropped, (int) reqWidth, (int) reqHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cropped != null && cropped != bitmap) {
            cropped.recycle();
        }
        imageView.destroyDrawingCache();
        return bitmap;
    }

    //获取图片识别的最优InSlampleSize的值
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // This runs only after a bounds-only decode has filled outWidth and outHeight.
        final int width = options.outWidth;
        int inSampleSize = 1;
        int max = 8;
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (inSampleSize >= 3) {
                if (inSampleSize < 6.5) {
                    inSampleSize = 4;
                } else if (inSampleSize < 8) {
                    inSampleSize = max;
                }
            }
        }

        return inSampleSize;
    }

    /**
     * 读取图片
     *
     * @param pathName  图片地址
     * @param reqWidth  目标宽度
     * @param reqHeight 目标显示高度
     * @return 采样后的图片
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();

        // First pass reads only the dimensions; the second pass decodes with the chosen sample
        // size. RGB_565 asks for 2 bytes per pixel instead of 4, with no alpha channel.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }


    /**
     * 按给定宽高缩放图片
     *
     * @param bitmap 原始Bitmap
     * @param width  新宽度
     * @param height 新高度
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Scales each axis on its own to exactly width x height, so the aspect ratio changes if
        // the proportions differ. Filtering is off.
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bmpWidth, (float) height / bmpHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
    }
}
