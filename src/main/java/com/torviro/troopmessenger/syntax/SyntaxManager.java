package com.torviro.troopmessenger.syntax;

import android.content.Context;

/** Sets a CodeView up to colour the code of a language. */
public class SyntaxManager {

    /**
     * The light "Noctis White" colours: keywords, strings, numbers and comments of the language,
     * with line numbers when asked.
     */
    public static void applyNoctisWhiteTheme(Context context, CodeView codeView, Language language, boolean lineNumbers) {
        LanguageNew lang = language == Language.PYTHON ? LanguageNew.PYTHON
                : language == Language.GO_LANG ? LanguageNew.GO : LanguageNew.JAVA;
        codeView.resetSyntaxPatternList();
        codeView.setTextColor(0xFF004D57);
        codeView.addSyntaxPattern(lang.keywords, 0xFFE64100);
        codeView.addSyntaxPattern(LanguageNew.NUMBER, 0xFF7060EB);
        codeView.addSyntaxPattern(LanguageNew.STRING, 0xFF00B368);
        codeView.addSyntaxPattern(lang.comments(), 0xFF8CA6A6);
        codeView.setEnableLineNumber(lineNumbers);
        codeView.setLineNumberTextColor(0xFF8CA6A6);
        codeView.reHighlightSyntax();
    }
}
