// Stand-in for the private fork of the epf video filter library: the kinds of filter, and the filter
// made again from a saved FilterBean (Lottie ones over the animation now showing).
package com.daasuu.epf.filter;

import android.content.Context;

import app.lottie.drawable.TemplateAnimDrawable;
import app.session.FilterBean;

public enum FilterType {
    BASE("base"), LOTTIE("lottie"), LOTTIE2("lottie2");

    private final String name;

    FilterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static GlFilter createGlFilter(FilterBean bean, Context context) {
        switch (bean.type) {
            case LOTTIE:
                return new LottieFliter(context, TemplateAnimDrawable.getCurrent());
            case LOTTIE2:
                return new Lottie2Fliter(context, TemplateAnimDrawable.getCurrent());
            default:
                return new GlBaseFliter(context, bean.effectBeanList);
        }
    }
}
