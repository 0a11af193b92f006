package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text in the medium Poppins face. */
public class PoppinsMediumEditText extends AppCompatEditText {

    public PoppinsMediumEditText(Context context) {
        super(context);
        init();
    }

    public PoppinsMediumEditText(Context context, AttributeSet attrs) {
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
