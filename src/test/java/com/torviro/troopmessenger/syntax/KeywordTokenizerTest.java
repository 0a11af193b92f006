package com.torviro.troopmessenger.syntax;

import static org.junit.Assert.assertEquals;

import android.widget.MultiAutoCompleteTextView;

import org.junit.Test;

/** The code editor's completion token: it starts after the last space, newline or '(' before the cursor. */
public class KeywordTokenizerTest {
    private final MultiAutoCompleteTextView.Tokenizer tokenizer = new KeywordTokenizer();

    @Test
    public void tokenStartsAfterTheLastSeparatorBeforeTheCursor() {
        assertEquals(0, tokenizer.findTokenStart("print", 5));
        assertEquals(6, tokenizer.findTokenStart("print(val", 9));
        assertEquals(4, tokenizer.findTokenStart("int\nmain", 8));
        assertEquals(4, tokenizer.findTokenStart("int x y", 5));
        assertEquals("int x".length(), tokenizer.findTokenEnd("int x", 1));
    }
}
