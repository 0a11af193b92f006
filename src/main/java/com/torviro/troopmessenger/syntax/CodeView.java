package com.torviro.troopmessenger.syntax;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat's code snippet view: the codeview library's editor (io.github.amrdeveloper:codeview),
 * which colours the text by the patterns SyntaxManager gives it.
 */
public class CodeView extends com.amrdeveloper.codeview.CodeView {

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
