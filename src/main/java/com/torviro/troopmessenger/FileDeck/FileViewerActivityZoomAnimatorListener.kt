/*
 * When the zoom animation finishes, this listener makes the thumbnail fully opaque again, hides
 * the expanded image and clears the activity's current-animator reference.
 */
package com.torviro.troopmessenger.FileDeck

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.torviro.troopmessenger.R

class FileViewerActivityZoomAnimatorListener(private val thumbView:View,private val activity: FileViewerActivity) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        thumbView.alpha = 1f
        activity.findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
        activity.mCurrentAnimator=null
    }

    /**
     * A cancelled animation gets the same reset as one that ends normally, so an interrupted zoom
     * leaves the views in the same state.
     */
    override fun onAnimationCancel(animation: Animator) {
        thumbView.alpha = 1f
        activity.findViewById<ImageView>(R.id.expanded_image).visibility = View.GONE
        activity.mCurrentAnimator=null
    }
}
