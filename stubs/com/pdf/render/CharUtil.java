// Stand-in for the PDF rendering library's character helper (com.pdf.render.CharUtil), on the
// JDK's Character.
package com.pdf.render;

public final class CharUtil {
    private CharUtil() {
    }

    /** Whether chars[i] and chars[i + 1] form a surrogate pair. */
    public static boolean isSurrogatePairStart(char[] chars, int i) {
        return i + 1 < chars.length && Character.isHighSurrogate(chars[i]) && Character.isLowSurrogate(chars[i + 1]);
    }

    public static int codePointAt(char[] chars, int i) {
        return Character.codePointAt(chars, i);
    }
}
