/*
 * Plain mutable holder for one transition: its name, duration, position, an EffectSource and a
 * sourceId, with no checks between them.
 */
package com.pelrinia.videoeditor.bean;

import com.daasuu.epf.bean.EffectSource;

public class TransBean {

    private long duration;
    private String name;
    /**
     * position is an int here, unlike the String position in VideoBean and WatermarkBean.
     */
    private int position;
    private EffectSource source;
    private int sourceId;

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public EffectSource getSource() {
        return source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSource(EffectSource source) {
        this.source = source;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
