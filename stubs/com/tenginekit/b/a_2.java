// Stand-in for TengineKit (com.tenginekit, not served), under the obfuscated names the app calls:
// face detection. a(bytes) finds faces in an RGBA image of the configured input size with OpenCV;
// the result b gives a() the face count and c() one c_2 per face.
package com.tenginekit.b;

import android.graphics.Rect;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static class b {
        private final List<c_2> faces;

        b(List<c_2> faces) {
            this.faces = faces;
        }

        public int a() {
            return faces.size();
        }

        public List<c_2> c() {
            return faces;
        }
    }

    public static b a(byte[] rgba) {
        int w = com.tenginekit.a_2.config.inputWidth;
        int h = com.tenginekit.a_2.config.inputHeight;
        Mat image = new Mat(h, w, CvType.CV_8UC4);
        image.put(0, 0, rgba);
        Mat grey = new Mat();
        Imgproc.cvtColor(image, grey, Imgproc.COLOR_RGBA2GRAY);
        MatOfRect found = new MatOfRect();
        com.tenginekit.a_2.detector.detectMultiScale(grey, found);
        List<c_2> faces = new ArrayList<>();
        for (org.opencv.core.Rect r : found.toArray()) {
            faces.add(new c_2(new Rect(r.x, r.y, r.x + r.width, r.y + r.height)));
        }
        return new b(faces);
    }
}
