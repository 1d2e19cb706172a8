// Stand-in for the private fork of the epf video filter library: the Lottie filter for templates of
// order -1 (the video laid over the animation).
package com.daasuu.epf.filter;

import android.content.Context;

import app.lottie.drawable.TemplateAnimDrawable;

public class Lottie2Fliter extends LottieFliter {
    public Lottie2Fliter(Context context, TemplateAnimDrawable drawable) {
        super(FilterType.LOTTIE2, drawable);
    }
}
