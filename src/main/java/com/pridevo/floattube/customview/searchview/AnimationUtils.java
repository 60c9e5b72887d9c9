/*
 * Fades a view in or out with an accelerate-decelerate alpha animation lasting the given number of
 * milliseconds. The animation is attached first, and then the final visibility is set straight
 * away.
 */
package com.pridevo.floattube.customview.searchview;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class AnimationUtils {

    static void fadeIn(View target, int duration) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration);
        target.setAnimation(animation);
        target.setVisibility(View.VISIBLE);
    }

    static void fadeOut(final View target, int duration) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration);
        target.setAnimation(animation);
        // Visibility becomes GONE as soon as this method runs, without waiting for the fade to
        // end, so the view leaves the layout at once.
        target.setVisibility(View.GONE);
    }
}
