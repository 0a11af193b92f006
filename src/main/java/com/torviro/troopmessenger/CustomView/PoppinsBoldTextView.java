package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the bold Poppins face. */
public class PoppinsBoldTextView extends AppCompatTextView {

    public PoppinsBoldTextView(Context context) {
        super(context);
        init();
    }

    public PoppinsBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // The style a layout gives (textStyle) is kept on top of the face.
            Typeface current = getTypeface();
            setTypeface(TypeFaceProvider.getTypeFace(getContext(), TypeFaceProvider.BOLD),
                    current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
