/*
 * Builds a translate animation between two points with an anticipate-overshoot motion, a duration
 * in milliseconds and an optional listener.
 */
package com.torviro.troopmessenger.Helper;

import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class Animations {

    public Animation fromAtoB(float fromX, float fromY, float toX, float toY, Animation.AnimationListener animationListener, int duration) {
        // ABSOLUTE makes each coordinate a pixel offset from the view's own laid-out position
        // rather than a fraction of its size.
        Animation an = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
        an.setDuration(duration);
        // Tension 1 makes the view pull back slightly before moving and pass the target before
        // settling on it.
        an.setInterpolator(new AnticipateOvershootInterpolator(1f));
        if (animationListener != null) {
            an.setAnimationListener(animationListener);
        }
        return an;
    }
}
