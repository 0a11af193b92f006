package com.torviro.troopmessenger.listner;

import android.view.View;

/**
 * Add and remove report a running view count, so numberOfAddedViews on removal is the count left
 * afterwards. Start and stop bracket a change to one view.
 */
public interface OnPhotoEditorListener {

    /**
     * Interface for providing callback in/from UI
     * And can be use inside your activity or any other classes
     *
     *
     */
    void onEditTextChangeListener(View rootView, String text, int colorCode);

    /**
     * @param viewType enum value {@link ViewType}
     * @param numberOfAddedViews - number of total views, added on PhotoEditorView
     */
    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    /**
     *
     * @param viewType enum value {@link ViewType}
     * @param numberOfAddedViews - number of total views, left on PhotoEditorView
     */
    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    /**
     * @param viewType enum value {@link ViewType}
     */
    void onStartViewChangeListener(ViewType viewType);

    /**
     * @param viewType enum value {@link ViewType}
     */
    void onStopViewChangeListener(ViewType viewType);
}
