/*
 * Stands in for ja.burhanrashid52.photoeditor.TextStyleBuilder (PhotoEditor 1.x/2.x API; only a
 * differing 3.0.2 is served): the style PhotoEditor.addText/editText give a text view.
 */
package ja.burhanrashid52.photoeditor;

import android.widget.TextView;

public class TextStyleBuilder {

    private Integer textColor;

    public void withTextColor(int color) {
        textColor = color;
    }

    void applyStyle(TextView textView) {
        if (textColor != null) textView.setTextColor(textColor);
    }
}
