package com.torviro.troopmessenger.Helper;

import java.util.List;

/**
 * Pieces of the WhatsApp-style text markers (*bold*, ~strike~, -italic-, _underline_).
 */
public class WhatsappUtil {

    /** One marker span: the character and its start and end in the cleaned text (-1 while open). */
    public static class Flag {
        public int start;
        public int end;
        public char flag;

        public Flag(int start, int end, char flag) {
            this.start = start;
            this.end = end;
            this.flag = flag;
        }
    }

    /** True when the marker occurs again from fromIndex on, before the line ends. */
    public static boolean hasFlagSameLine(CharSequence text, char flag, int fromIndex) {
        for (int i = fromIndex; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') return false;
            if (c == flag) return true;
        }
        return false;
    }

    public static String getText(List<Character> chars) {
        StringBuilder builder = new StringBuilder(chars.size());
        for (char c : chars) builder.append(c);
        return builder.toString();
    }
}
