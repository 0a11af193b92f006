/*
 * Fragment with two static fields shared by all instances: an active flag, raised in
 * onActivityCreated and cleared in onDestroyView, and the cached host AttachmentPreviewActivity,
 * filled by ensureEditActivity.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.torviro.troopmessenger.ui.Activity.AttachmentPreviewActivity

class BaseEditFragment : Fragment() {

    companion object {
        /**
         * One instance's onDestroyView clears this even if another instance still has a view.
         */
        var isActvie: Boolean = false

        var activityA: AttachmentPreviewActivity? = null

        public fun getActvieStatus(): Boolean {
            return isActvie
        }
    }

    public fun ensureEditActivity(): AttachmentPreviewActivity {
        if (activityA == null || (activity != null && activityA !== activity)) {
            // Cached per host activity; the cast throws if the host is not
            // AttachmentPreviewActivity.
            activityA = activity as AttachmentPreviewActivity;
        }
        return activityA as AttachmentPreviewActivity;
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isActvie = true
        ensureEditActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isActvie = false
    }
}
