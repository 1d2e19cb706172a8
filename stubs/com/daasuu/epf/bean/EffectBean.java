// Stand-in for the private fork of the epf video filter library: a timed effect or sticker.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class EffectBean implements Serializable, Comparable<EffectBean> {

    /** The text of a sticker. */
    public static class Font implements Serializable {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private long start;
    private long end;
    private String position;
    private Font font;
    private EffectSource source;
    private String tempPath;
    private PointBean pointBean;
    private boolean openWatermark;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getPosition() {
        return position;
    }

    public Font getFont() {
        return font;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public PointBean getPointBean() {
        return pointBean;
    }

    public void setPointBean(PointBean pointBean) {
        this.pointBean = pointBean;
    }

    public boolean isOpenWatermark() {
        return openWatermark;
    }

    public void setOpenWatermark(boolean openWatermark) {
        this.openWatermark = openWatermark;
    }

    /** Effects are drawn in the order of their start. */
    @Override
    public int compareTo(EffectBean other) {
        return Long.compare(start, other.start);
    }
}
