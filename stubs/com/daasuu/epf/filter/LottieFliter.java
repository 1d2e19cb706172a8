// Stand-in for the private fork of the epf video filter library: the filter that lays a Lottie
// animation over the video.
package com.daasuu.epf.filter;

import android.content.Context;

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
}
