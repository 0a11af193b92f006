/*
 * Base for image editing fragments hosted by AttachmentPreviewActivity. onActivityCreated caches
 * the host in activity, which subclasses use in backToMain. It also raises the static active flag,
 * and onDestroyView lowers it. Because the flag is shared by every instance, getActvieStatus
 * reports whichever edit fragment last passed through these callbacks.
 */
package com.torviro.troopmessenger.activity.imageEditing.Fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torviro.troopmessenger.activity.gallery.AttachmentPreviewActivity;

public abstract class BaseEditFragment extends Fragment {
    public static boolean isActvie;
    protected AttachmentPreviewActivity activity;

    public abstract void backToMain();

    public abstract void onShow();

    public static boolean getActvieStatus() {
        return isActvie;
    }

    /**
     * The cast throws ClassCastException if the host is any other activity type.
     */
    protected AttachmentPreviewActivity ensureEditActivity() {
        if (this.activity == null) {
            this.activity = (AttachmentPreviewActivity) getActivity();
        }
        return this.activity;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        isActvie = true;
        ensureEditActivity();
    }

    public void onDestroyView() {
        super.onDestroyView();
        isActvie = false;
    }
}
