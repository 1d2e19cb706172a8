// Stand-in for the private fork of the epf video filter library: where an effect sits in the frame.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class PointBean implements Serializable {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public PointBean(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
