/*
 * Cuts a person out of a bitmap into an ARGB bitmap with a transparent background, using OpenCV,
 * and finds faces with a Haar cascade. cutOutPortrait runs GrabCut over the whole image to get a
 * soft foreground mask. It then uses buildBorderMask and, when asked, buildHairMask to force
 * pixels transparent or opaque; each of these runs its own GrabCut seeded with drawn circles. The
 * face rectangles from detectFaces keep the middle of each face opaque. hasFace loads an image
 * from a path and reports whether detectFaces found anything.
 */
package com.pelrinia.videoeditor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.pelrinia.videoeditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class PortraitCutter {
    static {
        // Loads the native OpenCV library once, when the class is initialized, so it is in place
        // before any method here creates a Mat.
        nu.pattern.OpenCV.loadLocally();
    }

    @SuppressLint("ResourceType")
    public static Bitmap cutOutPortrait(Bitmap resizedBitmap,
                                        MatOfRect detectedFaces, boolean keepHair) {

        // Any exception in the steps below is printed and makes the method return null instead of
        // a bitmap.
        try {
            Log.i("TAG", "CutImage: 1" + System.currentTimeMillis());
            // Both helper masks are built from the same bitmap and so have its size, which the
            // pixel loop relies on when it reads them at every row and column.
            Mat borderMask = buildBorderMask(resizedBitmap);
            Mat hairMask = new Mat();
            if (keepHair) {
                hairMask = buildHairMask(resizedBitmap);
            }
            Mat imgSource = new Mat();
            Mat imgSourceHsv = new Mat();
            // imgSource keeps the original RGBA colors for the output; the converted copy is only
            // what GrabCut segments.
            Utils.bitmapToMat(resizedBitmap, imgSource);
            Imgproc.cvtColor(imgSource, imgSourceHsv, 1);

            Rect roi = new Rect(0, 0,
                    resizedBitmap.getWidth() - 1, resizedBitmap.getHeight() - 1);
            Log.i("TAG", "CutImage: 2" + System.currentTimeMillis());
            Mat mask = new Mat();
            Mat bgModel = new Mat();
            Mat fgModel = new Mat(0, 0, CvType.CV_8UC3, new Scalar(155, 15, 10));
            Mat tempKernel = new Mat(1, 1, CvType.CV_8UC3, new Scalar(3));
            Imgproc.grabCut(imgSourceHsv, mask, roi, bgModel, fgModel, 5, 0);
            Log.i("TAG", "CutImage: 3" + System.currentTimeMillis());
            // Compares each GrabCut label with 3, which yields a 0/255 mask that later becomes the
            // alpha channel.
            Core.compare(mask, tempKernel, mask, 0);
            Log.i("TAG", "CutImage: 4" + System.currentTimeMillis());
            Mat m1 = new Mat();
            Imgproc.dilate(mask, mask,
                    Imgproc.getStructuringElement(0, new Size(1, 1)),
                    new Point(-1, -1), 1);
            Imgproc.erode(mask, mask,
                    Imgproc.getStructuringElement(0, new Size(1, 1)));
            // The 3x3 Gaussian blur turns the hard 0/255 edge into in-between values, so the alpha
            // fades over a few pixels instead of stepping.
            Imgproc.GaussianBlur(mask, m1, new Size(3, 3), 0, 0);
            Log.i("TAG", "CutImage: 5" + System.currentTimeMillis());
            // Only the size and type of this Mat matter, because the loop below overwrites every
            // pixel with colors taken from imgSource.
            Mat portrait = new Mat(imgSourceHsv.size(),
                    CvType.CV_8UC3, new Scalar(255, 255, 255));
            imgSourceHsv.copyTo(portrait, m1);
            double[] pix = new double[4];
            // This conversion has to leave portrait with four channels, since the loop puts four
            // values (color plus alpha) into each pixel.
            Imgproc.cvtColor(portrait, portrait, 0);
            Log.i("TAG", "CutImage: 6" + System.currentTimeMillis());
            // Fills a box inside each face with 255 in m1 so that area comes out opaque. The box
            // spans 20% to 80% of the face width and 20% to 50% of its height; a 100x100 face at
            // (100,100) gives (120,120) to (180,150). Rectangles are used as given, so they must
            // be in this bitmap's coordinates.
            for (Rect detectedFace : detectedFaces.toArray()) { //去除脸部区域的融编
                Imgproc.rectangle(m1,
                        new Point(detectedFace.x + detectedFace.width * 0.2, detectedFace.y + detectedFace.height * 0.2),
                        new Point(detectedFace.x + detectedFace.width * 0.8, detectedFace.y + detectedFace.height * 0.5),
                        new Scalar(255, 255, 255), -1);
            }
            // Color comes from the original bitmap, and alpha is chosen in order. Border mask 255
            // gives 0. Otherwise, with keepHair, hair mask 255 gives 255. Otherwise the blurred
            // GrabCut mask value is used as is. Both helper masks are blurred, so the exact 255
            // test only matches pixels well inside their regions.
            for (int row = 0; row < imgSource.rows(); row++) {
                for (int col = 0; col < imgSource.cols(); col++) {
                    double[] data0 = imgSource.get(row, col);
                    pix[0] = data0[0];
                    pix[1] = data0[1];
                    pix[2] = data0[2];
                    double[] data1 = borderMask.get(row, col); //去除边界区域
                    if (data1[0] == 255) {
                        pix[3] = 0;
                    } else {
                        if (keepHair) {
                            double[] data2 = hairMask.get(row, col); //去除发型灰区
                            if (data2[0] == 255) {
                                pix[3] = 255;
                            } else {
                                double[] data = m1.get(row, col);//合并边缘灰区
                                pix[3] = data[0];
                            }
                        } else {
                            double[] data = m1.get(row, col);//合并边缘灰区
                            pix[3] = data[0];
                        }
                    }
                    portrait.put(row, col, pix);
                }
            }
            Log.i("TAG", "CutImage: 7" + System.currentTimeMillis());
            Bitmap portraitBitmap = Bitmap.createBitmap(resizedBitmap.getWidth(),
                    resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(portrait, portraitBitmap);
            return portraitBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Segments the bitmap with GrabCut seeded by a grid of labeled circles and returns a smoothed
     * 0-255 mask of the same size; cutOutPortrait forces its 255 pixels to full opacity.
     */
    public static Mat buildHairMask(Bitmap bitmap) {
        Mat img0 = new Mat();
        Utils.bitmapToMat(bitmap, img0);
        Mat imgGrey = new Mat();
        imgGrey.create(new Size(bitmap.getWidth(),
                        bitmap.getHeight()),
                CvType.CV_8UC1);
        imgGrey.setTo(new Scalar(2)); //初始为可能背景

        int centerX = bitmap.getWidth() / 2;
        double centerY = bitmap.getHeight() / 2;
        int diff = bitmap.getWidth() / 20;
        double lineLength = bitmap.getHeight() / 20;
        // Draws 8 rows of three circle outlines with label 1 and radius width/20. The columns sit
        // at the center and 5*width/20 to either side, and the rows go down from mid-height in
        // steps of height/20. For a 400x800 bitmap that gives x=100, 200, 300, y=400 to 680 and
        // radius 20.
        for (int i = 0; i < 8; i++) {
            int lineX = centerX - diff * 5;
            // 左色块
            Imgproc.circle(imgGrey, new Point(lineX, centerY + i * lineLength),
                    bitmap.getWidth() / 20, new Scalar(1), 1);
            // 中色块
            Imgproc.circle(imgGrey, new Point(centerX, centerY + i * lineLength),
                    bitmap.getWidth() / 20, new Scalar(1), 1);
            // 右色块
            lineX = centerX + diff * 5;
            Imgproc.circle(imgGrey, new Point(lineX, centerY + i * lineLength),
                    bitmap.getWidth() / 20, new Scalar(1), 1);
        }

        // 执行GrabCut
        Imgproc.cvtColor(img0, img0, 1);
        Rect roi = new Rect(0, 0,
                bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        Mat bg = new Mat();
        Mat fg = new Mat();
        Mat tempKernel = new Mat(1, 1, CvType.CV_8UC1, new Scalar(3));
        // One GrabCut iteration; imgGrey carries the circle and fill labels in and receives the
        // resulting labels.
        Imgproc.grabCut(img0, imgGrey, roi, bg, fg, 1, 1);

        Mat m1 = imgGrey;
        // m1 is the same Mat as imgGrey, so the comparison rewrites the labels in place into a
        // 0/255 mask.
        Core.compare(m1, tempKernel, m1, 0);

        Mat temp = new Mat();
        Mat morphed = new Mat();
        // The 15x15 element is used four times: dilate then erode closes small gaps, then erode
        // then dilate removes small specks. The 7x7 box blur afterwards softens the edges.
        Mat kernel = Imgproc.getStructuringElement(2, new Size(15, 15));
        Imgproc.dilate(m1, morphed, kernel);
        Imgproc.erode(morphed, temp, kernel);
        Imgproc.erode(temp, morphed, kernel);
        Imgproc.dilate(morphed, morphed, kernel);

        Imgproc.blur(morphed, morphed, new Size(7, 7));
        Utils.matToBitmap(morphed, Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888));
        return morphed;
    }

    /**
     * Returns face rectangles from the bundled frontal-face cascade. When either side exceeds 1000
     * pixels, detection runs on a copy scaled to a third, e.g. 1500x900 becomes 500x300, and the
     * rectangles are in that copy's coordinates.
     */
    public static MatOfRect detectFaces(Context context, Bitmap bitmap) {
        Mat img = new Mat();
        Utils.bitmapToMat(bitmap, img);
        Mat newImg = img.clone();
        if (img.cols() > 1000 || img.rows() > 1000) {
            Imgproc.resize(img, newImg, //多一层imgforface将减少处理量
                    new Size(img.cols() / 3, img.rows() / 3));
        }

        //脸部识别部分
        CascadeClassifier faceDetector;
        // CascadeClassifier loads from a file path, so every call copies the raw resource into the
        // app's private "cascade" directory, overwriting the earlier copy.
        File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
        File mCascadeFile = new File(cascadeDir, "haarcascade_frontalface_alt2.xml");
        InputStream is = context.getResources()
                .openRawResource(R.raw.haarcascade_frontalface_alt2);

        try {
            FileOutputStream os = new FileOutputStream(mCascadeFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

            is.close();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        faceDetector = new CascadeClassifier(mCascadeFile.getPath());
        MatOfRect detectedFaces = new MatOfRect();
        faceDetector.detectMultiScale(newImg, detectedFaces);
        return detectedFaces;
    }

    /**
     * Returns false when the path does not give a BitmapDrawable (a failed cast is caught);
     * otherwise returns true when at least one face is detected.
     */
    public static boolean hasFace(Context context, String backgroundPath) {
        Bitmap backgroundBitmap = null;
        try {
            Drawable drawable = Drawable.createFromPath(backgroundPath);
            if (drawable != null) {
                backgroundBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (backgroundBitmap == null) {
            return false;
        }
        MatOfRect detectedFaces
                = PortraitCutter.detectFaces(context, backgroundBitmap);
        return detectedFaces.toArray().length > 0;
    }

    /**
     * Builds a 0-255 mask in the same way as buildHairMask, but seeds circles along the top edge,
     * the left and right edges and two opposite corners; cutOutPortrait makes its 255 pixels fully
     * transparent.
     */
    public static Mat buildBorderMask(Bitmap bitmap) {
        Mat img0 = new Mat();
        Utils.bitmapToMat(bitmap, img0);
        Mat imgGrey = new Mat();
        imgGrey.create(new Size(bitmap.getWidth(),
                        bitmap.getHeight()),
                CvType.CV_8UC1);
        imgGrey.setTo(new Scalar(2)); //初始为可能背景

        // For i from 1 to 9 with radius width/15, top circles sit at x=i*width/10, y=1. Side
        // circles sit at x=0 and x=width-1 with y=i*width/30, so their spacing follows width, not
        // height. For width 300 that gives x=30 to 270 on top, y=10 to 90 on the sides and radius
        // 20.
        for (int i = 1; i < 10; i++) { //绘制顶部和两侧区域
            Imgproc.circle(imgGrey, new Point(i * bitmap.getWidth() / 10, 1),
                    bitmap.getWidth() / 15, new Scalar(1), 1);
            Imgproc.circle(imgGrey, new Point(0, i * bitmap.getWidth() / 30),
                    bitmap.getWidth() / 15, new Scalar(1), 1);
            Imgproc.circle(imgGrey, new Point(bitmap.getWidth() - 1, i * bitmap.getWidth() / 30),
                    bitmap.getWidth() / 15, new Scalar(1), 1);
        }
        //左上和右下两圆
        Imgproc.circle(imgGrey, new Point(0, 0),
                bitmap.getWidth() / 20, new Scalar(1), 1);
        Imgproc.circle(imgGrey, new Point(bitmap.getWidth() - 1, bitmap.getHeight() - 1),
                bitmap.getWidth() / 20, new Scalar(1), 1);

        Imgproc.cvtColor(img0, img0, 1);
        Rect roi = new Rect(0, 0,
                bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        Mat bg = new Mat();
        Mat fg = new Mat();
        Mat tempKernel = new Mat(1, 1, CvType.CV_8UC1, new Scalar(3));
        Imgproc.grabCut(img0, imgGrey, roi, bg, fg, 1, 1);
        // Compares the labels with 3 in place; the 0/255 result is then closed, opened and blurred
        // exactly as in buildHairMask.
        Core.compare(imgGrey, tempKernel, imgGrey, 0);

        Mat temp = new Mat();
        Mat morphed = new Mat();
        Mat kernel = Imgproc.getStructuringElement(2, new Size(15, 15));
        Imgproc.dilate(imgGrey, morphed, kernel);
        Imgproc.erode(morphed, temp, kernel);
        Imgproc.erode(temp, morphed, kernel);
        Imgproc.dilate(morphed, morphed, kernel);

        Imgproc.blur(morphed, morphed, new Size(7, 7));
        Utils.matToBitmap(morphed, Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888));
        return morphed;
    }
}
