package com.pelrinia.videoeditor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.bean.VideoBean;
import com.pelrinia.videoeditor.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPhotoWithoutAFaceIsRefusedForAFaceSlotAndFillsItWhole() throws Exception {
        Bitmap blank = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.LTGRAY);
        File file = tmp.newFile("blank.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertFalse(AppUtils.containsFace(RuntimeEnvironment.getApplication(), file.getPath()));

        VideoBean slot = new Gson().fromJson("{\"lottieWidth\":40,\"lottieHeight\":60}", VideoBean.class);
        Bitmap filled = AppUtils.createFaceBitmap(RuntimeEnvironment.getApplication(), file.getPath(), slot);
        assertEquals(40, filled.getWidth());
        assertEquals(60, filled.getHeight());
    }
}
