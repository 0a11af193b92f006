package com.torviro.troopmessenger.FileDeck.Fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.torviro.troopmessenger.R

/**
 * Both end and cancel restore the thumbnail and hide the expanded image, then null
 * currentAnimator so the fragment sees no zoom running.
 */
class ZoomAnimatorListener constructor(var thumbView: View, var fragment: FileViewFragment) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        thumbView.alpha = 1f
        fragment.view!!.findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
        fragment.currentAnimator = null
    }

    override fun onAnimationCancel(animation: Animator) {
        thumbView.alpha = 1f
        fragment.view!!.findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
        fragment.currentAnimator = null
    }
}
