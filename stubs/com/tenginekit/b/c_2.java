// Stand-in for TengineKit (com.tenginekit, not served), under the obfuscated names the app calls: one
// found face. a() is its box; field a holds its 69 outline points (x in a, y in b). The stand-in lays
// them on the ellipse inside the box, numbered in the order the app joins them into a closed outline
// (0-36, then 68 down to 53, then 37-52).
package com.tenginekit.b;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    public static class Point {
        public float a;
        public float b;

        Point(float x, float y) {
            a = x;
            b = y;
        }
    }

    public final List<Point> a = new ArrayList<>();
    private final Rect rect;

    c_2(Rect rect) {
        this.rect = rect;
        for (int i = 0; i <= 68; i++) {
            int k = i <= 36 ? i : i >= 53 ? 37 + (68 - i) : 53 + (i - 37);
            double angle = 2 * Math.PI * k / 69;
            a.add(new Point((float) (rect.exactCenterX() + rect.width() / 2.0 * Math.cos(angle)),
                    (float) (rect.exactCenterY() + rect.height() / 2.0 * Math.sin(angle))));
        }
    }

    public Rect a() {
        return rect;
    }
}
