/*
 * Each constant holds seven ARGB colours that CodingView.apply reads: background, plain text,
 * keywords, strings, numbers, comments and gutter line numbers.
 */
package com.torviro.troopmessenger.syntax;

/** Colour sets for CodingView. */
public enum Theme {
    ARDUINO_LIGHT(0xFFFFFFFF, 0xFF434F54, 0xFF00979C, 0xFF005C5F, 0xFF8A7B52, 0xFF95A5A6, 0xFFB0B7BA);

    public final int background, text, keyword, string, number, comment, lineNumber;

    Theme(int background, int text, int keyword, int string, int number, int comment, int lineNumber) {
        this.background = background;
        this.text = text;
        this.keyword = keyword;
        this.string = string;
        this.number = number;
        this.comment = comment;
        this.lineNumber = lineNumber;
    }
}
