package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the regular Poppins face. */
public class PoppinsRegularTextView extends AppCompatTextView {

    public PoppinsRegularTextView(Context context) {
        super(context);
        init();
    }

    public PoppinsRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // The style a layout gives (textStyle) is kept on top of the face.
            Typeface current = getTypeface();
            setTypeface(TypeFaceProvider.getTypeFace(getContext(), TypeFaceProvider.REGULAR),
                    current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
