/*
 * Restores the thumbnail and hides the enlarged image when the zoom animator ends or is canceled.
 * Both paths leave the same state.
 */
package com.torviro.troopmessenger.ui.Activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView

import com.torviro.troopmessenger.R

internal class ZoomAnimatorListener(private val thumbView: View, private val activity: AttachmentViewActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        thumbView.alpha = 1f
        activity.findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
        // Clearing the activity's animator reference leaves no finished animator held there.
        activity.mCurrentAnimator = null
    }

    override fun onAnimationCancel(animation: Animator) {
        thumbView.alpha = 1f
        activity.findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
        activity.mCurrentAnimator = null
    }

}
