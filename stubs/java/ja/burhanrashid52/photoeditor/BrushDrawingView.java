/*
 * Stands in for ja.burhanrashid52.photoeditor.BrushDrawingView (PhotoEditor 1.x/2.x API; renamed
 * in the served 3.0.2): the app names this type only, as a parameter of its BrushViewChangeListener,
 * and calls none of its members, so it is a plain view.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BrushDrawingView extends View {

    public BrushDrawingView(Context context) {
        super(context);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
