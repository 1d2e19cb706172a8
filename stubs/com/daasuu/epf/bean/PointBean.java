// Stand-in for the private fork of the epf video filter library: where an effect sits in the frame,
// as MergeActivity.parsePointPosition gives it: the frame's size over the box's size, and the box's
// origin as a fraction of the frame.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class PointBean implements Serializable {
    public final float scaleX;
    public final float scaleY;
    public final float x;
    public final float y;

    public PointBean(float scaleX, float scaleY, float x, float y) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.x = x;
        this.y = y;
    }
}
