package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;

/** The user item's edit text, in the regular Poppins face like the app's other fields. */
public class CustomEditText extends PoppinsRegularEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
