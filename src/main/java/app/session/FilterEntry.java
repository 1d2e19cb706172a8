package app.session;

import com.daasuu.epf.filter.FilterType;
import com.daasuu.epf.filter.GlFilter;

/**
 * One filter of a FilterChain with the time span (ms) it applies to.
 */
public class FilterEntry {
    public long startTime;
    public long endTime;
    public GlFilter filter;

    public FilterEntry(long startTime, long endTime, GlFilter filter) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.filter = filter;
    }

    public FilterType getFilterType() {
        return filter.getType();
    }

    public void updateFilter(GlFilter filter) {
        this.filter = filter;
    }
}
