// Stand-in for the private fork of the epf video filter library (a GL renderer): a filter of the
// player. The stand-in draws nothing in the player; it keeps what the filter is made of, which
// VideoExporter draws into the export.
package com.daasuu.epf.filter;

import com.daasuu.epf.bean.EffectBean;

import java.util.ArrayList;

public class GlFilter {

    private final FilterType type;
    private final ArrayList<EffectBean> effectBeanList;

    GlFilter(FilterType type, ArrayList<EffectBean> effectBeanList) {
        this.type = type;
        this.effectBeanList = effectBeanList;
    }

    public FilterType getType() {
        return type;
    }

    public ArrayList<EffectBean> getEffectBeanList() {
        return effectBeanList;
    }
}
