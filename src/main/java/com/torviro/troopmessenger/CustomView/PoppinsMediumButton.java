package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button in the medium Poppins face. */
public class PoppinsMediumButton extends AppCompatButton {

    public PoppinsMediumButton(Context context) {
        super(context);
        init();
    }

    public PoppinsMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // The style a layout gives (textStyle) is kept on top of the face.
            Typeface current = getTypeface();
            setTypeface(TypeFaceProvider.getTypeFace(getContext(), TypeFaceProvider.MEDIUM),
                    current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
