/*
 * Holds, for each language, one compiled keyword regex and a choice between slash and hash
 * comments, plus shared string, number and comment regexes that CodingView and SyntaxManager apply
 * as coloured spans. detect counts keyword matches per language to choose one for AUTO.
 */
package com.torviro.troopmessenger.syntax;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The languages CodingView highlights, each with its keywords; AUTO picks one from the code. */
public enum LanguageNew {
    /**
     * The empty word list compiles to an empty alternation; detect skips AUTO and apply replaces
     * it before colouring, so CodingView never colours with this pattern.
     */
    AUTO("", false),
    JAVA("abstract boolean break byte case catch char class continue default do double else enum extends final "
            + "finally float for if implements import instanceof int interface long new null package private "
            + "protected public return short static super switch synchronized this throw throws try void while", false),
    KOTLIN("as break class companion continue data do else false for fun if import in interface is null object "
            + "override package private return sealed super this throw true try typealias val var when while", false),
    PYTHON("and as assert break class continue def del elif else except False finally for from global if import "
            + "in is lambda None nonlocal not or pass raise return True try while with yield self print", true),
    GO("break case chan const continue default defer else fallthrough for func go goto if import interface map "
            + "package range return select struct switch type var nil true false", false),
    JAVASCRIPT("async await break case catch class const continue default delete do else export extends false "
            + "finally for function if import in instanceof let new null return super switch this throw true try "
            + "typeof undefined var void while yield", false),
    CPP("auto bool break case catch char class const continue default delete do double else enum extern false "
            + "float for friend goto if include inline int long namespace new nullptr private protected public "
            + "return short signed sizeof static struct switch template this throw true try typedef union "
            + "unsigned using virtual void volatile while", false);

    /**
     * Matches a single- or double-quoted run on one line, where a backslash escapes the next
     * character, so an escaped quote does not end the match.
     */
    public static final Pattern STRING = Pattern.compile("\"(?:\\\\.|[^\"\\\\\\n])*\"|'(?:\\\\.|[^'\\\\\\n])*'");
    /**
     * Matches whole integers or decimals with an optional one-letter suffix, such as 42, 3.14 or
     * 10L.
     */
    public static final Pattern NUMBER = Pattern.compile("\\b\\d+(?:\\.\\d+)?[fFlLdD]?\\b");
    public static final Pattern SLASH_COMMENT = Pattern.compile("//[^\\n]*|/\\*[\\s\\S]*?\\*/");
    public static final Pattern HASH_COMMENT = Pattern.compile("#[^\\n]*");

    public final Pattern keywords;
    /** Comments start with '#' rather than "//". */
    public final boolean hashComments;

    LanguageNew(String words, boolean hashComments) {
        // Spaces become alternatives inside word boundaries, so "if" matches in "if (x)" but not
        // inside "iffy".
        this.keywords = Pattern.compile("\\b(?:" + words.replace(' ', '|') + ")\\b");
        this.hashComments = hashComments;
    }

    public Pattern comments() {
        return hashComments ? HASH_COMMENT : SLASH_COMMENT;
    }

    /** The language whose keywords occur most often in the code (JAVA on a tie); relevance is that count. */
    public static LanguageNew detect(String code, int[] relevance) {
        LanguageNew best = JAVA;
        // Starting below zero makes JAVA, the first language checked, win even when no keyword
        // occurs, which gives relevance 0 for empty code.
        int bestCount = -1;
        for (LanguageNew language : values()) {
            if (language == AUTO) continue;
            int count = 0;
            Matcher m = language.keywords.matcher(code);
            while (m.find()) count++;
            // Strict > keeps the earlier-declared language on a tie: for "if x" every language
            // counts 1, so JAVA stays.
            if (count > bestCount) {
                best = language;
                bestCount = count;
            }
        }
        relevance[0] = bestCount;
        return best;
    }
}
