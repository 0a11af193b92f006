/*
 * Stands in for ja.burhanrashid52.photoeditor.OnPhotoEditorListener (PhotoEditor 1.x/2.x API; the
 * served 3.0.2 adds an abstract onTouchSourceImage and non-null parameters the callers don't
 * match): told when PhotoEditor adds, removes, moves or asks to edit a view over the photo.
 */
package ja.burhanrashid52.photoeditor;

import android.view.View;

public interface OnPhotoEditorListener {

    /** A text view was tapped: the caller may edit it with PhotoEditor.editText(rootView, ...). */
    void onEditTextChangeListener(View rootView, String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
