// Stand-in for the private fork of the epf video filter library: the filter that lays a list of
// effects and stickers over the video.
package com.daasuu.epf.filter;

import android.content.Context;

import com.daasuu.epf.bean.EffectBean;

import java.util.ArrayList;

public class GlBaseFliter extends GlFilter {
    public GlBaseFliter(Context context, ArrayList<EffectBean> effects) {
        super(FilterType.BASE, effects);
    }
}
