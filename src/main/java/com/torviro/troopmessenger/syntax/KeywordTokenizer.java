/*
 * For a MultiAutoCompleteTextView, the token being completed starts after the last space, newline
 * or opening parenthesis before the cursor and runs to the end of the text; completions are
 * inserted unchanged.
 */
package com.torviro.troopmessenger.syntax;

import android.widget.MultiAutoCompleteTextView;

public class KeywordTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        String s = text.toString().substring(0, cursor);

        int lastSpaceIndex = Math.max(s.lastIndexOf(" "), s.lastIndexOf("\n"));
        int lastParenthesesIndex = Math.max(s.lastIndexOf(" "), s.lastIndexOf("("));

        // For "foo(ba" with the cursor at 6, the "(" at 3 gives start 4; a delimiter at index 0
        // gives 0, the same as having none.
        int lastWordIndex = Math.max(0, Math.max(lastSpaceIndex, lastParenthesesIndex));

        if (lastWordIndex == 0) {
            return 0;
        } else {
            return lastWordIndex + 1;
        }
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        return text.length();
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        return text;
    }
}
