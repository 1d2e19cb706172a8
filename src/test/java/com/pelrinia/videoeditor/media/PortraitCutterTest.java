package com.pelrinia.videoeditor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pelrinia.videoeditor.utils.PortraitCutter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.MatOfRect;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitCutterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A grey figure (head and shoulders) on a white ground. */
    private static Bitmap figure() {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(30, 30, 14, paint);
        canvas.drawRect(12, 48, 48, 80, paint);
        return bitmap;
    }

    @Test
    public void cutsThePortraitOutOnATransparentBorder() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap image = figure();
        MatOfRect faces = PortraitCutter.detectFaces(context, image);
        assertEquals(0, faces.toArray().length);

        Bitmap cut = PortraitCutter.cutOutPortrait(image, faces, true);
        assertNotNull(cut);
        assertEquals(60, cut.getWidth());
        assertEquals(80, cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertTrue(Color.alpha(cut.getPixel(30, 60)) > 0);
    }

    @Test
    public void aBlankImageHasNoFaceAndNeitherHasAMissingFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File file = tmp.newFile("blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(PortraitCutter.hasFace(context, file.getPath()));
        assertFalse(PortraitCutter.hasFace(context, new File(tmp.getRoot(), "none.png").getPath()));
    }
}
