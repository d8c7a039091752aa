package com.fenlavan.app.healthy.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Animations of the pop-up pickers.
 */
public class AnimUtil {

    /**
     * Grows a view from its bottom edge to its full height.
     */
    public static Animation zoomInY(int duration) {
        Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(duration);
        return animation;
    }
}
