/*
 * Plain mutable holder for one watermark layer: a time span, effect, opacity, position text, an
 * EffectSource, type and zIndex, with no range checks.
 */
package com.pelrinia.videoeditor.bean;

import com.daasuu.epf.bean.EffectSource;

public class WatermarkBean {

    private long duration;
    private int effect;
    private long end;
    /**
     * Stored as an int with no bounds; the scale is left to the code that reads it.
     */
    private int opacity;
    private String position;
    private EffectSource source;
    private long start;
    private String type;
    private int zIndex;

    public long getDuration() {
        return duration;
    }

    public int getEffect() {
        return effect;
    }

    public long getEnd() {
        return end;
    }

    public int getOpacity() {
        return opacity;
    }

    public String getPosition() {
        return position;
    }

    public EffectSource getSource() {
        return source;
    }

    public long getStart() {
        return start;
    }

    public String getType() {
        return type;
    }

    /**
     * The accessors are spelled getzIndex and setzIndex, with a lowercase z after get and set.
     */
    public int getzIndex() {
        return zIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSource(EffectSource source) {
        this.source = source;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
