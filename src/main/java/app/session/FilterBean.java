package app.session;

import com.daasuu.epf.bean.EffectBean;
import com.daasuu.epf.filter.FilterType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A timed filter as the session keeps it (type, start and end in ms, and its effects), from which
 * FilterType.createGlFilter makes the filter again for an export.
 */
public class FilterBean implements Serializable {
    public FilterType type;
    public long startTime;
    public long endTime;
    public ArrayList<EffectBean> effectBeanList;

    public FilterBean(FilterType type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setEffectBeanList(ArrayList<EffectBean> effectBeanList) {
        this.effectBeanList = effectBeanList;
    }
}
