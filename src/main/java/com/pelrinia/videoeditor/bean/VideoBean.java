/*
 * Serializable holder for one video slot. It stores p, position, index, w, h and rotation, a
 * start/end/duration span, audioMix and effect, a VideoSource with sourceId, type and replaceable
 * strings, and a lottie path and size. The face markers exist twice, as the strings isface/onface
 * and the booleans isFace/onFace. No code here keeps each pair in step.
 */
package com.pelrinia.videoeditor.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {

    private String p;
    /**
     * position is a String here, while TransBean stores its position as an int.
     */
    private String position;
    private long duration;
    private long end;
    private int audioMix;
    private long start;
    private int rotation;
    private int w;
    private int h;
    private int index;
    /**
     * effect is a long here, while AudioBean and WatermarkBean store it as an int.
     */
    private long effect;
    private String isface;
    private String onface;
    private VideoSource source;
    private int sourceId;
    private String type;
    private String replaceable;
    private String lottiePath;
    /**
     * lottieWidth and lottieHeight read 0 until they are set.
     */
    private int lottieWidth;
    private int lottieHeight;

    /**
     * The booleans start false and change only through setFace and setOnFace; setIsface and
     * setOnface change only the strings.
     */
    private boolean isFace = false;
    private boolean onFace = false;

    public String getIsface() {
        return isface;
    }

    public void setIsface(String isface) {
        this.isface = isface;
    }

    public String getOnface() {
        return onface;
    }

    public void setOnface(String onface) {
        this.onface = onface;
    }

    /**
     * Reads the boolean field, not the string that getIsface returns; for example, setIsface("1")
     * still leaves isFace() false.
     */
    public boolean isFace() {
        return isFace;
    }

    public void setFace(boolean face) {
        isFace = face;
    }

    public boolean isOnFace() {
        return onFace;
    }

    public void setOnFace(boolean onFace) {
        this.onFace = onFace;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getP() {
        return p;
    }

    public String getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public long getEnd() {
        return end;
    }

    public int getAudioMix() {
        return audioMix;
    }

    public long getStart() {
        return start;
    }

    public int getRotation() {
        return rotation;
    }

    public long getEffect() {
        return effect;
    }

    public VideoSource getSource() {
        return source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getType() {
        return type;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setAudioMix(int audioMix) {
        this.audioMix = audioMix;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setEffect(long effect) {
        this.effect = effect;
    }

    public void setSource(VideoSource source) {
        this.source = source;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReplaceable() {
        return replaceable;
    }

    public void setReplaceable(String replaceable) {
        this.replaceable = replaceable;
    }

    public String getLottiePath() {
        return lottiePath;
    }

    public int getLottieWidth() {
        return lottieWidth;
    }

    public int getLottieHeight() {
        return lottieHeight;
    }

    public void setLottiePath(String lottiePath) {
        this.lottiePath = lottiePath;
    }

    public void setLottieWidth(int lottieWidth) {
        this.lottieWidth = lottieWidth;
    }

    public void setLottieHeight(int lottieHeight) {
        this.lottieHeight = lottieHeight;
    }
}
