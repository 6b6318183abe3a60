/*
 * Classifies characters and font names by script, using Unicode blocks and fixed name lists, and
 * resolves theme font names for a slide. The character tests build on each other: isMultiByteChar
 * reuses isFarEastChar, and isEastAsianFont falls back to scanning the name's characters with that
 * same test. A font name matches a list entry only when the whole name is equal, ignoring case.
 */
package com.tf.show.doc.text;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * 글자와 글꼴 이름의 언어 구분: 동아시아 글자, 여러 바이트 글자, 동아시아/복합 문자 글꼴.
 */
public final class FontNameUtils {

    /**
     * A name with extra words, for example a trailing style suffix, does not match this list.
     */
    private static final String[] EAST_ASIAN_FONTS = { "MS Mincho", "MS PMincho", "MS Gothic", "MS PGothic",
        "Meiryo", "Yu Gothic", "Yu Mincho", "SimSun", "NSimSun", "SimHei", "Microsoft YaHei", "KaiTi", "FangSong",
        "PMingLiU", "MingLiU", "Microsoft JhengHei", "Batang", "BatangChe", "Gulim", "GulimChe", "Dotum",
        "DotumChe", "Gungsuh", "Malgun Gothic", "Nanum Gothic", "NanumGothic", "Noto Sans CJK" };

    /**
     * Also holds general Latin-script families; matching is exact apart from case.
     */
    private static final String[] COMPLEX_SCRIPT_FONTS = { "Arabic Typesetting", "Simplified Arabic",
        "Traditional Arabic", "Andalus", "Sakkal Majalla", "Times New Roman", "Arial", "Tahoma", "David", "Miriam",
        "Narkisim", "Angsana New", "Cordia New", "Browallia New", "Leelawadee", "Mangal", "Vrinda", "Raavi" };

    private FontNameUtils() {
    }

    /**
     * 한자, 가나, 한글 같은 동아시아 글자인지.
     */
    public static boolean isFarEastChar(char ch) {
        // Classification is per UTF-16 char, so a surrogate half of a supplementary character
        // falls in none of the listed blocks.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA
            || block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HANGUL_JAMO
            || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            || block == Character.UnicodeBlock.BOPOMOFO;
    }

    /**
     * 한 바이트 글자 모음 (라틴) 밖의 글자인지. 이런 글자는 글자 하나가 한 낱말이 된다.
     */
    public static boolean isMultiByteChar(char ch) {
        // Any char above 0x2e7f counts whatever its block; below it only the far-east blocks
        // count, so 'A' is false and a Hangul Jamo char is true.
        return ch > 0x2e7f || isFarEastChar(ch);
    }

    /**
     * 동아시아 글꼴인지: 알려진 글꼴이거나 이름에 동아시아 글자가 있으면.
     */
    public static boolean isEastAsianFont(String fontName) {
        if (fontName == null) {
            return false;
        }
        for (String font : EAST_ASIAN_FONTS) {
            if (font.equalsIgnoreCase(fontName)) {
                return true;
            }
        }
        // Catches localized font names written in CJK script.
        for (int i = 0; i < fontName.length(); i++) {
            if (isFarEastChar(fontName.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 아랍, 히브리, 타이 같은 복합 문자를 쓰는 글꼴인지.
     */
    public static boolean isComplexScriptFont(String fontName) {
        if (fontName == null) {
            return false;
        }
        for (String font : COMPLEX_SCRIPT_FONTS) {
            if (font.equalsIgnoreCase(fontName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 테마 글꼴을 가리키는 글자의 글꼴 이름: 슬라이드가 따르는 테마의 그 종류 (라틴, 동아시아) 글꼴.
     * 동아시아 종류의 글꼴이 테마에 없으면 라틴 글꼴, 그것도 없으면 name.
     */
    public static String getFontNameStyle(ShowDoc doc, Slide slide, LangFontKind kind, String name, String regex) {
        // The theme is looked up by the slide's theme key; a null doc returns name unchanged.
        LangFontResolver theme = doc == null ? null : doc.getTheme(slide.getThemeKey());
        String font = theme == null ? null : theme.getFontName(kind);
        // Kinds other than the default fall back to the DEFAULT_KIND theme font; name is returned
        // only when the theme gives neither.
        if (font == null && theme != null && kind != LangFontKind.DEFAULT_KIND) {
            font = theme.getFontName(LangFontKind.DEFAULT_KIND);
        }
        return font != null ? font : name;
    }
}
