// Stand-in for the private fork of the epf video filter library: the filter that lays a Lottie
// animation over the video. VideoExporter draws it into the export frame by frame.
package com.daasuu.epf.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

import app.lottie.drawable.FrameCapture;
import app.lottie.drawable.TemplateAnimDrawable;

public class LottieFliter extends GlFilter {
    final TemplateAnimDrawable drawable;

    public LottieFliter(Context context, TemplateAnimDrawable drawable) {
        this(FilterType.LOTTIE, drawable);
    }

    LottieFliter(FilterType type, TemplateAnimDrawable drawable) {
        super(type, null);
        this.drawable = drawable;
    }

    /** The animation's frame at timeMs of the video. */
    public Bitmap drawFrame(long timeMs) throws IOException {
        drawable.setTime(timeMs);
        return FrameCapture.capture(drawable);
    }
}
