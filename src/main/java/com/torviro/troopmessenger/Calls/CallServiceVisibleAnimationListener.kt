package com.torviro.troopmessenger.Calls

import android.view.animation.Animation

/**
 * An Animation.AnimationListener whose three callbacks all do nothing, so attaching it changes
 * nothing.
 */
internal class CallServiceVisibleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
