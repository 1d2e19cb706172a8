/*
 * Plain mutable holder for one audio track's settings: a time span (start, end, duration),
 * audioMix and effect integers, an EffectSource and a type string, with no checks between the
 * fields.
 */
package com.pelrinia.videoeditor.bean;

import com.daasuu.epf.bean.EffectSource;

public class AudioBean {

    private int audioMix;
    /**
     * Nothing here ties duration to end minus start; callers have to keep the three time values
     * consistent themselves.
     */
    private long duration;
    private int effect;
    private long end;
    private EffectSource source;
    private long start;
    private String type;

    public int getAudioMix() {
        return audioMix;
    }

    public long getDuration() {
        return duration;
    }

    public int getEffect() {
        return effect;
    }

    public long getEnd() {
        return end;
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

    public void setAudioMix(int audioMix) {
        this.audioMix = audioMix;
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

    public void setSource(EffectSource source) {
        this.source = source;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setType(String type) {
        this.type = type;
    }
}
