/*
 * Lets the user pan and pinch-zoom an image beneath a fixed clip overlay and then cut out the
 * pixels inside it. The constructor reads styled attributes, builds a ClipView and stacks it above
 * a full-size ImageView. setImageBitmap or setImageSrc waits for a layout pass so the view has a
 * size, then fits and centers the bitmap through the shared matrix and records minScale.
 * onTouchEvent edits that same matrix for drags and pinches, checkBorder pulls the image back to
 * the clip edges, and cropBitmap copies what lies under the clip rectangle and rescales it.
 */
package com.pelrinia.videoeditor.view;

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

import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;

import res.values.attrs.Styleable;

import java.io.IOException;

public class ClipViewLayout extends RelativeLayout {

  private ImageView imageView;
  private ClipView clipView;

  /**
   * matrix is the live transform shown by imageView; savedMatrix is a snapshot taken when a finger
   * goes down, so each move rebuilds from the snapshot plus the total offset instead of piling up
   * per-event deltas.
   */
  private Matrix matrix = new Matrix();
  private Matrix savedMatrix = new Matrix();

  private static final int NONE = 0;
  private static final int DRAG = 1;
  private static final int ZOOM = 2;
  private int touchMode = NONE;

  private PointF startPoint = new PointF();
  private PointF midPoint = new PointF();

  /**
   * Finger spacing when the second finger went down; newDistance / oldDistance is the zoom factor
   * applied to savedMatrix.
   */
  private float oldDistance = 1f;
  /**
   * horizontalPadding comes from the attributes and is also given to the clip view;
   * verticalPadding is refreshed from the clip rectangle's top on each move before checkBorder
   * reads it.
   */
  private float horizontalPadding;
  private float verticalPadding;
  /**
   * Reused buffer so getScale allocates nothing per touch event.
   */
  private final float[] matrixValues = new float[9];
  /**
   * minScale is set by the image loaders so the image can still cover the clip area; maxScale caps
   * enlarging.
   */
  private float minScale;
  private float maxScale = 4f;
  /**
   * While either is zero or less, cropBitmap scales its result to 200 by 200.
   */
  private float outputWidth = 0f;
  private float outputHeight = 0f;

  public ClipViewLayout(Context context) {
    this(context, null);
  }

  public ClipViewLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  /**
   * Defaults are 50dp padding, a 1dp border and clip type 1; a type of 1 gives a circle and any
   * other value a rectangle.
   */
  public void initAttributes(Context context, AttributeSet attrs) {
    TypedArray mTypedArray = context.obtainStyledAttributes(attrs, Styleable.ClipViewLayout);
    // The dp default becomes pixels, so at density 2 the padding defaults to 100 px.
    horizontalPadding = mTypedArray.getDimensionPixelSize(2,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
            getResources().getDisplayMetrics()));

    int mClipBorderWidth = mTypedArray.getDimensionPixelSize(0,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
            getResources().getDisplayMetrics()));

    int mClipType = mTypedArray.getInt(1, 1);
    mTypedArray.recycle();

    clipView = new ClipView(context);
    clipView.setClipType(mClipType == 1 ? ClipView.ClipType.CIRCLE : ClipView.ClipType.RECTANGLE);
    clipView.setClipBorderWidth(mClipBorderWidth);
    clipView.setmHorizontalPadding(horizontalPadding);

    imageView = new ImageView(context);
    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // The clip view is added second, so it draws over the image.
    addView(imageView, mLayoutParams);
    addView(clipView, mLayoutParams);
  }

  /**
   * Loading waits for global layout because the fit divides by imageView's width and height and
   * reads the clip rectangle, which are not sized before layout; the listener removes itself so it
   * fits once.
   */
  public void setImageBitmap(final Bitmap bitmap) {
    imageView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            initSrcPicBitmap(bitmap);
            imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        });
  }

  public void setImageSrc(final Uri uri) {
    imageView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {

          @Override
          public void onGlobalLayout() {
            loadImageFromUri(uri);
            imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        });
  }

  /**
   * A landscape or square bitmap is fitted to the view width, a portrait one to its height, but
   * never below minScale, which lets it cover the clip on the short side. For example, a 2000x1000
   * bitmap in a 1080 wide view with a 980 px clip gets width fit 0.54, minScale 0.98, so scale
   * 0.98 and dx = 540 - 980 = -440.
   */
  public void initSrcPicBitmap(Bitmap src) {
    LogUtils.logDebug("TAG", "initSrcPicBitmap: bitmap");
    if (src == null) {
      LogUtils.logDebug("TAG", "initSrcPicBitmap: null");
      return;
    }
    Matrix mMatrix = new Matrix();
    mMatrix.setRotate(0);
    Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
        src.getHeight(), mMatrix, true);
    float scale;
    if (resizeBmp.getWidth() >= resizeBmp.getHeight()) {
      scale = (float) imageView.getWidth() / resizeBmp.getWidth();
      minScale = (float) clipView.getClipRect().height() / (float) resizeBmp.getHeight();
      if (scale < minScale) {
        scale = minScale;
      }
    } else {
      scale = (float) imageView.getHeight() / resizeBmp.getHeight();
      minScale = (float) clipView.getClipRect().width() / (float) resizeBmp.getWidth();
      if (scale < minScale) {
        scale = minScale;
      }
    }
    // setScale replaces the whole transform, so a new image does not inherit the previous pan or
    // zoom.
    matrix.setScale(scale, scale);
    int mImageViewWidth = imageView.getWidth();
    int mImageViewHeight = imageView.getHeight();

    int dx = mImageViewWidth / 2 - (int) (resizeBmp.getWidth() * scale / 2);
    int dy = mImageViewHeight / 2 - (int) (resizeBmp.getHeight() * scale / 2);
    matrix.postTranslate(dx, dy);
    // MATRIX scale type makes the ImageView draw with the image matrix rather than its own fit.
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    imageView.setImageMatrix(matrix);

    imageView.setImageBitmap(resizeBmp);
  }


  /**
   * Returns quietly on a null uri, an empty path or a failed decode; otherwise decodes near
   * 720x1280, turns the pixels upright by the EXIF angle, then fits and centers like
   * initSrcPicBitmap.
   */
  public void loadImageFromUri(Uri uri) {
    Bitmap src = null;
    if (uri == null) {
      return;
    }
    String path = FileUtils.getPathFromUri(getContext(), uri);
    if (TextUtils.isEmpty(path)) {
      return;
    }
    src = decodeSampledBitmap(path, 720, 1280);
    if (src == null) {
      return;
    }
    int degree = getExifRotation(path);
    Matrix mMatrix = new Matrix();
    // With a 90 degree tag, a 720x960 decode becomes 960x720 and takes the landscape branch.
    mMatrix.setRotate(degree);
    Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
        src.getHeight(), mMatrix, true);
    float scale;
    if (resizeBmp.getWidth() >= resizeBmp.getHeight()) {
      scale = (float) imageView.getWidth() / resizeBmp.getWidth();
      minScale = (float) clipView.getClipRect().height() / (float) resizeBmp.getHeight();

      if (scale < minScale) {
        scale = minScale;
      }
    } else {
      scale = (float) imageView.getHeight() / resizeBmp.getHeight();
      minScale = (float) clipView.getClipRect().width() / (float) resizeBmp.getWidth();
      if (scale < minScale) {
        scale = minScale;
      }
    }
    matrix.setScale(scale, scale);
    int mImageViewWidth = imageView.getWidth();
    int mImageViewHeight = imageView.getHeight();
    int dx = mImageViewWidth / 2 - (int) (resizeBmp.getWidth() * scale / 2);
    int dy = mImageViewHeight / 2 - (int) (resizeBmp.getHeight() * scale / 2);
    matrix.postTranslate(dx, dy);
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    imageView.setImageMatrix(matrix);
    imageView.setImageBitmap(resizeBmp);
  }

  /**
   * Maps the EXIF orientation tag to clockwise degrees; only the three plain rotations give
   * non-zero values, while other tags, a missing tag or an IOException give 0.
   */
  public static int getExifRotation(String imgPath) {
    try {
      ExifInterface exif = null;
      exif = new ExifInterface(imgPath);
      if (exif != null) {
        // 读取图片中相机方向信息
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        int degree;
        switch (ori) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            degree = 90;
            break;
          case ExifInterface.ORIENTATION_ROTATE_180:
            degree = 180;
            break;
          case ExifInterface.ORIENTATION_ROTATE_270:
            degree = 270;
            break;
          default:
            degree = 0;
            break;
        }
        return degree;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // ACTION_MASK strips the pointer index bits, so second-finger down and up events match their
    // cases.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        savedMatrix.set(matrix);
        startPoint.set(event.getX(), event.getY());
        touchMode = DRAG;
        break;
      case MotionEvent.ACTION_MOVE:
        if (touchMode == DRAG) { //拖动逻辑
          // Rebuilding from the snapshot means distanceX and distanceY are total offsets since the
          // finger went down.
          matrix.set(savedMatrix);
          float distanceX = event.getX() - startPoint.x; // 得到x轴的移动距离
          float distanceY = event.getY() - startPoint.y; // 得到y轴的移动距离

          Rect mClipRect = clipView.getClipRect();
          verticalPadding = mClipRect.top;

          matrix.postTranslate(distanceX, distanceY);
          checkBorder();
        } else if (touchMode == ZOOM) { //缩放逻辑
          float newDistance = getFingerDistance(event);
          // Spacings of 10 px or less are ignored, avoiding huge ratios from nearly touching
          // fingers.
          if (newDistance > 10f) {
            float tempScale = newDistance / oldDistance;
            if (tempScale < 1) { //缩小
              // Shrinking runs only above minScale, and the loop then grows in 1% steps back to
              // it; a result of 0.9 against minScale 0.98 takes 9 steps, ending near 0.984.
              if (getScale() > minScale) {
                matrix.set(savedMatrix);

                Rect mClipRect = clipView.getClipRect();
                verticalPadding = mClipRect.top;

                float scale = (newDistance / oldDistance);
                matrix.postScale(scale, scale, midPoint.x, midPoint.y); // 縮放
                while (getScale() < minScale) {
                  matrix.postScale(1.01f, 1.01f, midPoint.x, midPoint.y);
                }
              }
              checkBorder();
            } else { //放大
              // Enlarging is applied only while the current scale is at most maxScale.
              if (getScale() <= maxScale) {
                matrix.set(savedMatrix);

                Rect mClipRect = clipView.getClipRect();
                verticalPadding = mClipRect.top;

                float scale = (newDistance / oldDistance);
                matrix.postScale(scale, scale, midPoint.x, midPoint.y); // 縮放
              }
            }
          }
        }
        imageView.setImageMatrix(matrix);

        break;
      case MotionEvent.ACTION_UP:
        break;
      // Lifting one finger ends the zoom; the remaining finger does not drag until a new
      // ACTION_DOWN resets the mode.
      case MotionEvent.ACTION_POINTER_UP:
        touchMode = NONE;
        break;
      case MotionEvent.ACTION_POINTER_DOWN: //有两个手指按在屏幕上
        oldDistance = getFingerDistance(event); //计算两个手指间的距离
        if (oldDistance > 10f) { //大于10才算是缩放
          savedMatrix.set(matrix);
          // The pivot stays fixed at the midpoint where the pinch began.
          calculateMidPoint(midPoint, event);
          touchMode = ZOOM;
        }
        break;
    }
    // Returning true keeps the rest of the gesture coming to this view.
    return true;
  }


  /**
   * Only uniform scales and translations are applied, so the X scale entry is the current zoom.
   */
  public final float getScale() {
    matrix.getValues(matrixValues);
    return matrixValues[Matrix.MSCALE_X];
  }

  /**
   * On each axis where the displayed image spans at least the clip extent, the image is shifted so
   * no gap opens between its edge and the clip edge. With width 1080, padding 50 and image left at
   * 80, cDeltaX is -30; if the right check also triggers it overwrites the left value.
   */
  private void checkBorder() {
    RectF mRect = getImageRect(matrix);
    float cDeltaX = 0;
    float cDeltaY = 0;
    int width = imageView.getWidth();
    int height = imageView.getHeight();

    LogUtils.logDebug("TAG", "checkBorder: " + width + " - " + height);
    LogUtils.logDebug("TAG", "checkBorder: " + horizontalPadding + " - " + mRect.left + " - " + mRect.right);
    LogUtils.logDebug("TAG", "checkBorder: " + verticalPadding + " - " + mRect.top + " - " + mRect.bottom);
    // Only pull the image back when it is at least as large as the clip area
    if (mRect.width() >= width - horizontalPadding * 2) {
      if (mRect.left > horizontalPadding) {
        cDeltaX = -mRect.left + horizontalPadding;
      }

      if (mRect.right < width - horizontalPadding) {
        cDeltaX = width - horizontalPadding - mRect.right;
      }
    }

    if (mRect.height() >= height - verticalPadding * 2) {
      if (mRect.top > verticalPadding) {
        cDeltaY = -mRect.top + verticalPadding;
      }

      if (mRect.bottom < height - verticalPadding) {
        cDeltaY = height - verticalPadding - mRect.bottom;
      }
    }
    matrix.postTranslate(cDeltaX, cDeltaY);
  }


  /**
   * The drawable's intrinsic bounds mapped into view coordinates; with no drawable an empty
   * rectangle comes back.
   */
  private RectF getImageRect(Matrix matrix) {
    RectF mRectF = new RectF();
    Drawable mDrawable = imageView.getDrawable();
    if (null != mDrawable) {
      mRectF.set(0, 0, mDrawable.getIntrinsicWidth(),
          mDrawable.getIntrinsicHeight());
      matrix.mapRect(mRectF);
    }
    return mRectF;
  }

  /**
   * Straight-line distance between pointers 0 and 1, so it needs two fingers down.
   */
  private float getFingerDistance(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  private void calculateMidPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }


  /**
   * Crops from the image view's drawing cache, so the result matches what is on screen under the
   * clip rectangle. Any exception leaves the result null.
   */
  public Bitmap cropBitmap() {
    imageView.setDrawingCacheEnabled(true);
    imageView.buildDrawingCache();
    Rect mClipRect = clipView.getClipRect();

    Bitmap mClipBitmap = null;
    Bitmap bmp = null;
    try {
      bmp = Bitmap.createBitmap(imageView.getDrawingCache(), mClipRect.left, mClipRect.top,
          mClipRect.width(), mClipRect.height());
      if (outputWidth > 0 && outputHeight > 0) {
        mClipBitmap = scaleBitmap(bmp, (int) outputWidth, (int) outputHeight);
      } else {
        mClipBitmap = scaleBitmap(bmp, 200, 200);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // createBitmap inside scaleBitmap may hand back its source, so the intermediate is recycled
    // only when it differs from the returned bitmap.
    if (null != bmp && bmp != mClipBitmap) {
      bmp.recycle();
    }

    imageView.destroyDrawingCache();
    return mClipBitmap;
  }


  /**
   * The first decode reads only the dimensions to choose a sample size; the second decodes the
   * pixels. RGB_565 stores two bytes per pixel with no alpha. The result is null if the file
   * cannot be decoded.
   */
  public static Bitmap decodeSampledBitmap(String path,
                                           int reqWidth, int reqHeight) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth,
        reqHeight);
    options.inJustDecodeBounds = false;
    Bitmap bm = BitmapFactory.decodeFile(path, options);
    return bm;
  }

  /**
   * Uses the smaller of the rounded height and width ratios, then rounds it into buckets: 3
   * through 6 become 4 and 7 becomes 8. For a 3000x4000 image and 720x1280, the ratios are 4 and
   * 3, so 3 becomes 4 and the decode is 750x1000.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // 源图片的高度和宽度
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;
    if (height > reqHeight || width > reqWidth) {
      // 计算出实际宽高和目标宽高的比率
      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);
      // 选择宽和高中最小的比率作为inSampleSize的值
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
      if (inSampleSize >= 3 && inSampleSize < 6.5) {
        inSampleSize = 4;
      } else if (inSampleSize >= 6.5 && inSampleSize < 8) {
        inSampleSize = 8;
      }
    }
    return inSampleSize;
  }

  /**
   * Width and height scale independently, so the aspect ratio can change; a 980x980 crop scaled to
   * 200x200 uses 0.204 on both axes, without bilinear filtering.
   */
  public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
    int height = origin.getHeight();
    int width = origin.getWidth();
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
    Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    return newBM;
  }
}
