/*
 * Builds a linear float ObjectAnimator for one view property with a set duration and start delay,
 * returned unstarted so the caller decides when to run it.
 */
package com.pelrinia.videoeditor.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {


    public static ObjectAnimator createFloatAnimator(View target, String property, float from, float to, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }


}
