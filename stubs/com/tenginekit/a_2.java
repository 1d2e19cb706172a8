// Stand-in for TengineKit (com.tenginekit, not served), under the obfuscated names the app calls: the
// kit's entry, a(context, config) starts it and f() releases it. Detection hands on to the served
// OpenCV's Haar face cascade, which the app ships as raw resource haarcascade_frontalface_alt2.
package com.tenginekit;

import android.content.Context;

import org.opencv.objdetect.CascadeClassifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a_2 {

    public static AndroidConfig config;
    public static CascadeClassifier detector;

    public static void a(Context context, AndroidConfig androidConfig) {
        nu.pattern.OpenCV.loadLocally();
        config = androidConfig;
        int id = context.getResources().getIdentifier("haarcascade_frontalface_alt2", "raw", context.getPackageName());
        File file = new File(context.getCacheDir(), "tenginekit_face.xml");
        try (InputStream in = context.getResources().openRawResource(id);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new IllegalStateException("face model not readable", e);
        }
        detector = new CascadeClassifier(file.getPath());
    }

    public static void f() {
        detector = null;
        config = null;
    }
}
