/*
 * Defines the int keys for character, paragraph and other attributes, together with static helpers
 * that read or write those keys on attribute sets. Readers go through getAttribute, so a value may
 * come from a set's resolve parents. Each reader checks the value's type and falls back to a
 * default such as false, 0, -1, 100, 18 points or null when the key is missing or holds another
 * type. Writers box the value and call addAttribute, replacing what was there. Some readers
 * combine keys: both script checks use the sign of BASELINE_OFFSET, and numbering needs both
 * BULLET and AUTO_NUMBER_SCHEME.
 */
package com.tf.show.doc.text;

import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;

/**
 * 글자/문단 속성 키와, 그 값을 읽고 쓰는 도우미.
 * 값이 없을 때 읽기 도우미는 꺼짐(false), 0 또는 -1(정해지지 않음)을 돌려준다.
 * 글꼴은 문서 글꼴 목록의 번호(Integer)로, 길이는 master unit 이 아닌 point/EMU 값 그대로 둔다.
 */
public final class TextAttributes {

    // ----- 글자 속성 ----------------------------------------------------------------------------

    /** 글자 크기, point (Float) */
    public static final int FONT_SIZE = 1;

    /**
     * Boolean; isBold and setBold read and write it, and anything other than Boolean.TRUE reads as
     * off.
     */
    public static final int BOLD = 3;

    /**
     * Boolean; read by isItalic and written by setItalic.
     */
    public static final int ITALIC = 4;

    /**
     * Boolean; read by isEmboss.
     */
    public static final int EMBOSS = 5;

    /**
     * Boolean; read by isShadow.
     */
    public static final int SHADOW = 6;

    /**
     * Boolean; getTextDecoration ranks it above an underline.
     */
    public static final int STRIKE_THROUGH = 8;

    /** 위/아래 첨자 위치, 글자 크기에 대한 백분율 (Integer, 양수 위첨자) */
    public static final int BASELINE_OFFSET = 11;

    /** 라틴 글꼴 번호 (Integer) */
    public static final int FONT = 12;

    /** 동아시아 글꼴 번호 (Integer) */
    public static final int EAST_ASIAN_FONT = 13;

    /** ANSI/복합 글꼴 번호 (Integer) */
    public static final int ANSI_FONT = 14;

    /** 기호 글꼴 번호 (Integer) */
    public static final int SYMBOL_FONT = 17;

    /** 언어 (Integer, LCID) */
    public static final int LANG_ID = 18;

    /** 동아시아 언어 (Integer, LCID) */
    public static final int EA_LANG_ID = 19;

    /** 기본 크기에 대한 배율, 1000 분율 (Integer) */
    public static final int FONT_SCALE = 24;

    /** 하이퍼링크 번호 (Integer) */
    public static final int HYPERLINK_ID = 25;

    /** 밑줄 종류 (Integer, 0 없음) */
    public static final int UNDERLINE = 28;

    /** 밑줄 색 (MSOColor), 없으면 글자 색 */
    public static final int UNDERLINE_COLOR = 29;

    /** 윗줄이 있는지 (Boolean) */
    public static final int OVERLINE = 30;

    /** 작은 대문자인지 (Boolean) */
    public static final int SMALL_CAPS = 31;

    /** 글자 사이 간격, 포인트의 1/100 (Integer) */
    public static final int SPACING = 32;

    /** 글자 윤곽선 (LineFormat) */
    public static final int LINE_FORMAT = 33;

    /** 글자 효과 (그림자, 반사 ... 효과 목록, 읽은 그대로) */
    public static final int TEXT_EFFECT = 34;

    /** 글자 채우기 (FillFormat) */
    public static final int FILL_FORMAT = 38;

    /** 가로 쓰기 속 세로 글자 (Boolean) */
    public static final int KUMI = 40;

    // ----- 문단 속성 ----------------------------------------------------------------------------

    /** 정렬 (Integer: 0 왼쪽, 1 가운데, 2 오른쪽, 3 양쪽, 4 배분) */
    public static final int ALIGNMENT = 70;

    /** 기본 탭 간격 (Integer) */
    public static final int DEFAULT_TAB_SIZE = 71;

    /**
     * Boolean; read by isCharWrap.
     */
    public static final int CHAR_WRAP = 72;

    /** 글꼴 세로 맞춤 (Integer) */
    public static final int FONT_ALIGNMENT = 73;

    /**
     * Boolean; read by isOverflow.
     */
    public static final int OVERFLOW = 74;

    /** 오른쪽 여백 (Integer) */
    public static final int RIGHT_MARGIN = 77;

    /** 왼쪽 여백 (Integer) */
    public static final int LEFT_MARGIN = 75;

    /**
     * Boolean; read by isWordWrap.
     */
    public static final int WORD_WRAP = 76;

    /** 첫 줄 들여쓰기 (Integer, 음수는 내어쓰기) */
    public static final int INDENT = 78;

    /** 줄 간격 (Integer: 양수 백분율, 음수 master unit) */
    public static final int LINE_SPACING = 81;

    /**
     * Number, read as an int by getSpaceBefore, which gives 0 when the key is absent.
     */
    public static final int SPACE_BEFORE = 82;

    /**
     * Number, read as an int by getSpaceAfter, which gives 0 when the key is absent.
     */
    public static final int SPACE_AFTER = 83;

    /** 탭 정지 (TabSet) */
    public static final int TAB_SET = 84;

    /** 글머리 기호를 쓰는지 (Boolean) */
    public static final int BULLET = 86;

    /** 자동 번호 방식 (Integer) */
    public static final int AUTO_NUMBER_SCHEME = 87;

    /** 자동 번호 시작 값 (Integer) */
    public static final int AUTO_NUMBER_START = 88;

    /** 글머리 기호 글꼴 번호 (Integer) */
    public static final int BULLET_FONT = 89;

    /** 글머리 기호 문자 (Integer) */
    public static final int BULLET_CHAR = 90;

    /** 글머리 기호 색 (MSOColor) */
    public static final int BULLET_COLOR = 91;

    /** 글머리 기호 크기, 글자에 대한 백분율 (Integer) */
    public static final int BULLET_SIZE = 92;

    /** 글머리 기호가 자기 글꼴을 쓰는지 (Boolean) */
    public static final int BULLET_HAS_FONT = 93;

    /** 글머리 기호가 자기 색을 쓰는지 (Boolean) */
    public static final int BULLET_HAS_COLOR = 94;

    /** 글머리 기호가 자기 크기를 쓰는지 (Boolean) */
    public static final int BULLET_HAS_SIZE = 95;

    /** 그림 글머리 기호 번호 (Integer, 1부터) */
    public static final int PICTURE_BULLET = 96;

    /** 글 방향 (Integer: 0 왼쪽에서 오른쪽, 1 오른쪽에서 왼쪽) */
    public static final int TEXT_DIRECTION = 97;

    /** 표 칸의 기본 글자 크기를 쓰는지 (Boolean) */
    public static final int DEFAULT_TABLE_FONT_SIZE = 98;

    // ----- 그 밖 ------------------------------------------------------------------------------

    /** 필드 (FieldData) */
    public static final int FIELD = 120;

    /** 양방향 글자의 수준 (Integer) */
    public static final int BIDI_LEVEL = 121;

    /** 입력기가 조합 중인 글자 */
    public static final int COMPOSED_TEXT = 122;

    /** 문서가 비어 있을 때 준 속성인지 (Boolean): 글자 없이도 입력 속성으로 남는다 */
    public static final int EMPTY_DOCUMENT = 123;

    /** 상대 글자 크기: 마스터 크기에서 몇 단계 키웠는지/줄였는지 (Integer) */
    public static final int RELATIVE_FONT_SIZE = 124;

    /** 글꼴 이름으로 준 글꼴 (String): 글꼴 목록의 번호 (FONT) 보다 먼저 쓴다 */
    public static final int FONT_FAMILY = 125;

    /** 기본 글자 크기, point */
    public static final float DEFAULT_FONT_SIZE = 18f;

    /**
     * Holds only static members and is never instantiated.
     */
    private TextAttributes() {
    }

    /**
     * Only Boolean.TRUE gives true; a null set, a missing key or a value of another type all read
     * as false.
     */
    private static boolean getBoolean(TextAttributeSet a, int key) {
        Object value = a == null ? null : a.getAttribute(key);
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    /**
     * Any Number is cut down with intValue, so a Float of 12.7 gives 12; anything else gives the
     * caller's unset value.
     */
    private static int getInt(TextAttributeSet a, int key, int unset) {
        Object value = a == null ? null : a.getAttribute(key);
        return value instanceof Number ? ((Number) value).intValue() : unset;
    }

    // ----- 글자 --------------------------------------------------------------------------------

    public static float getFontSize(TextAttributeSet a) {
        // Any Number is read as a float; with no value the result is DEFAULT_FONT_SIZE, 18.
        Object value = a == null ? null : a.getAttribute(FONT_SIZE);
        return value instanceof Number ? ((Number) value).floatValue() : DEFAULT_FONT_SIZE;
    }

    public static void setFontSize(MutableAttributeSet a, float size) {
        // Stores a Float, which getFontSize reads back through Number.
        a.addAttribute(FONT_SIZE, Float.valueOf(size));
    }

    public static boolean isBold(TextAttributeSet a) {
        return getBoolean(a, BOLD);
    }

    public static boolean isItalic(TextAttributeSet a) {
        return getBoolean(a, ITALIC);
    }

    public static boolean isEmboss(TextAttributeSet a) {
        return getBoolean(a, EMBOSS);
    }

    public static boolean isShadow(TextAttributeSet a) {
        return getBoolean(a, SHADOW);
    }

    public static boolean isKumi(TextAttributeSet a) {
        return getBoolean(a, KUMI);
    }

    /**
     * Whether the run is highlighted (marked with a highlight colour). The model keeps no highlight
     * for a run (it has no key for one and no reader gives one), so no run is.
     */
    public static boolean isHighlighted(TextAttributeSet a) {
        return false;
    }

    /**
     * 밑줄 종류, 없으면 0.
     */
    public static int getUnderline(TextAttributeSet a) {
        // Takes a Boolean too, reading TRUE as 1 and FALSE as 0; the setters store an Integer.
        Object value = a == null ? null : a.getAttribute(UNDERLINE);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static int getBaselineOffset(TextAttributeSet a) {
        // The sign carries the meaning: positive means superscript, negative means subscript, 0
        // means normal.
        return getInt(a, BASELINE_OFFSET, 0);
    }

    /**
     * TextCFException 의 위치 값 (첨자 위치와 같다).
     */
    public static int getPosition(TextAttributeSet a) {
        return getBaselineOffset(a);
    }

    /**
     * 라틴 글꼴 번호, 없으면 -1.
     */
    public static int getFontId(TextAttributeSet a) {
        // -1 means unset, so callers can tell it apart from font number 0.
        return getInt(a, FONT, -1);
    }

    public static void setFontId(MutableAttributeSet a, int fontIndex) {
        a.addAttribute(FONT, Integer.valueOf(fontIndex));
    }

    public static int getFontName(TextAttributeSet a) {
        // Returns the same int font number as getFontId, not a name.
        return getFontId(a);
    }

    /** 이름으로 준 글꼴 (FONT_FAMILY), 없으면 null */
    public static String getFontFamily(TextAttributeSet a) {
        Object value = a == null ? null : a.getAttribute(FONT_FAMILY);
        // Only a String counts; any other value type gives null.
        return value instanceof String ? (String) value : null;
    }

    public static void setFontFamily(MutableAttributeSet a, String family) {
        // With SimpleAttributeSet, a null family removes the key.
        a.addAttribute(FONT_FAMILY, family);
    }

    public static int getLatinFont(TextAttributeSet a) {
        // The same value as getFontId.
        return getFontId(a);
    }

    public static int getEastAsianFont(TextAttributeSet a) {
        // -1 when unset.
        return getInt(a, EAST_ASIAN_FONT, -1);
    }

    public static int getAsianFontName(TextAttributeSet a) {
        return getEastAsianFont(a);
    }

    public static int getAnsiFont(TextAttributeSet a) {
        // -1 when unset; setComplexScriptFont writes this key as well.
        return getInt(a, ANSI_FONT, -1);
    }

    public static int getAnsiFontName(TextAttributeSet a) {
        return getAnsiFont(a);
    }

    public static int getSymbolFontId(TextAttributeSet a) {
        return getInt(a, SYMBOL_FONT, -1);
    }

    /**
     * 기호 글꼴 번호, 없으면 0 (PPT 레코드에 그대로 쓴다).
     */
    public static int getSymbolFont(TextAttributeSet a) {
        // Clamps -1 and any negative value to 0, while 3 stays 3.
        return Math.max(getSymbolFontId(a), 0);
    }

    public static int getLangId(TextAttributeSet a) {
        // -1 when unset.
        return getInt(a, LANG_ID, -1);
    }

    public static int getEALangId(TextAttributeSet a) {
        // -1 when unset.
        return getInt(a, EA_LANG_ID, -1);
    }

    /** the number of the text's hyperlink, -1 for text without one */
    public static Integer getHyperlinkId(TextAttributeSet a) {
        Object value = a == null ? null : a.getAttribute(HYPERLINK_ID);
        // Only an Integer counts here, unlike getInt, which accepts any Number.
        return value instanceof Integer ? (Integer) value : Integer.valueOf(-1);
    }

    public static FillFormat getFillFormat(TextAttributeSet a) {
        Object value = a == null ? null : a.getAttribute(FILL_FORMAT);
        return value instanceof FillFormat ? (FillFormat) value : null;
    }

    /**
     * 채우기를 글자 속성으로 둔다 (그림 채우기 읽기에서 쓴다).
     */
    public static void applyFill(MutableAttributeSet a, FillFormat fill) {
        // A null set is ignored; with SimpleAttributeSet a null fill removes the key.
        if (a != null) {
            a.addAttribute(FILL_FORMAT, fill);
        }
    }

    public static void setDefaultTableFontSize(MutableAttributeSet a, boolean use) {
        // Stores false explicitly rather than removing the key, so a parent's value is hidden.
        a.addAttribute(DEFAULT_TABLE_FONT_SIZE, Boolean.valueOf(use));
    }

    // ----- 문단 --------------------------------------------------------------------------------

    public static int getAlignment(TextAttributeSet a) {
        // 0, left, when unset.
        return getInt(a, ALIGNMENT, 0);
    }

    public static int getLineSpacing(TextAttributeSet a) {
        // Unset reads as 100, which as a positive value is the percentage form.
        return getInt(a, LINE_SPACING, 100);
    }

    public static int getSpaceBefore(TextAttributeSet a) {
        return getInt(a, SPACE_BEFORE, 0);
    }

    public static int getSpaceAfter(TextAttributeSet a) {
        return getInt(a, SPACE_AFTER, 0);
    }

    public static int getFontAlignment(TextAttributeSet a) {
        // 0 when unset.
        return getInt(a, FONT_ALIGNMENT, 0);
    }

    public static int getTextDirection(TextAttributeSet a) {
        // 0, left to right, when unset.
        return getInt(a, TEXT_DIRECTION, 0);
    }

    public static boolean isCharWrap(TextAttributeSet a) {
        return getBoolean(a, CHAR_WRAP);
    }

    public static boolean isWordWrap(TextAttributeSet a) {
        return getBoolean(a, WORD_WRAP);
    }

    public static boolean isOverflow(TextAttributeSet a) {
        return getBoolean(a, OVERFLOW);
    }

    /**
     * 왼쪽 여백, 없으면 0.
     */
    public static int getIndentLeft(TextAttributeSet a) {
        return getInt(a, LEFT_MARGIN, 0);
    }

    public static int getLeftMargin(TextAttributeSet a) {
        // The same value as getIndentLeft, LEFT_MARGIN.
        return getIndentLeft(a);
    }

    /**
     * 첫 줄 들여쓰기, 없으면 0.
     */
    public static int getFirstLineIndent(TextAttributeSet a) {
        return getInt(a, INDENT, 0);
    }

    public static int getIndent(TextAttributeSet a) {
        // The same value as getFirstLineIndent, INDENT.
        return getFirstLineIndent(a);
    }

    /** 비어 있는 문서에 준 속성임을 표시한다 (EMPTY_DOCUMENT) */
    public static void setEmptyDocument(MutableAttributeSet a, boolean empty) {
        // false is stored explicitly, not removed.
        a.addAttribute(EMPTY_DOCUMENT, Boolean.valueOf(empty));
    }

    /** 상대 글자 크기 단계, 없으면 0 */
    public static int getRelativeFontSize(TextAttributeSet a) {
        return getInt(a, RELATIVE_FONT_SIZE, 0);
    }

    public static void setRelativeFontSize(MutableAttributeSet a, int steps) {
        // Stores an Integer, so getRelativeFontSize reads it back exactly.
        a.addAttribute(RELATIVE_FONT_SIZE, Integer.valueOf(steps));
    }

    /** 첫 줄 들여쓰기 (INDENT) */
    public static void setIndent(MutableAttributeSet a, int indent) {
        a.addAttribute(INDENT, Integer.valueOf(indent));
    }

    /**
     * 기본 탭 간격, 없으면 -1.
     */
    public static int getDefaultTabSize(TextAttributeSet a) {
        return getInt(a, DEFAULT_TAB_SIZE, -1);
    }

    public static TabSet getTabSet(TextAttributeSet a) {
        // Only a TabSet counts; otherwise null.
        Object value = a == null ? null : a.getAttribute(TAB_SET);
        return value instanceof TabSet ? (TabSet) value : null;
    }

    // ----- 글머리 기호 ---------------------------------------------------------------------------

    public static boolean hasBullet(TextAttributeSet a) {
        // Boolean; also required by isBulleted and isNumbered.
        return getBoolean(a, BULLET);
    }

    public static boolean hasBulletFont(TextAttributeSet a) {
        return getBoolean(a, BULLET_HAS_FONT);
    }

    public static boolean hasBulletColor(TextAttributeSet a) {
        return getBoolean(a, BULLET_HAS_COLOR);
    }

    public static boolean hasBulletSize(TextAttributeSet a) {
        return getBoolean(a, BULLET_HAS_SIZE);
    }

    /**
     * 글머리 기호 문자, 없으면 '•'.
     */
    public static int getBulletChar(TextAttributeSet a) {
        return getInt(a, BULLET_CHAR, 0x2022);
    }

    public static int getBulletFontId(TextAttributeSet a) {
        // -1 when unset; getBulletFont clamps it to 0.
        return getInt(a, BULLET_FONT, -1);
    }

    /**
     * 글머리 기호 글꼴 번호, 없으면 0 (PPT 레코드에 그대로 쓴다).
     */
    public static int getBulletFont(TextAttributeSet a) {
        // Absent or negative gives 0, and any other number comes back as is.
        return Math.max(getBulletFontId(a), 0);
    }

    /**
     * 글머리 기호 크기 (백분율), 없으면 100.
     */
    public static int getBulletSize(TextAttributeSet a) {
        return getInt(a, BULLET_SIZE, 100);
    }

    public static MSOColor getBulletColor(TextAttributeSet a) {
        Object value = a == null ? null : a.getAttribute(BULLET_COLOR);
        return value instanceof MSOColor ? (MSOColor) value : null;
    }

    public static boolean hasAutoNumber(TextAttributeSet a) {
        // Any non-null value counts, even one getAutoNumberScheme cannot read, so a scheme stored
        // as Integer 0 still counts as numbered.
        return a != null && a.getAttribute(AUTO_NUMBER_SCHEME) != null;
    }

    public static int getAutoNumberScheme(TextAttributeSet a) {
        return getInt(a, AUTO_NUMBER_SCHEME, 0);
    }

    public static int getAutoNumberStart(TextAttributeSet a) {
        // 1 when unset.
        return getInt(a, AUTO_NUMBER_START, 1);
    }

    public static boolean hasPictureBullet(TextAttributeSet a) {
        // The index starts at 1, so 0, a negative value or no value means no picture bullet.
        return getInt(a, PICTURE_BULLET, 0) > 0;
    }

    public static int getPictureBulletIndex(TextAttributeSet a) {
        return getInt(a, PICTURE_BULLET, 0);
    }

    // ----- 편집기가 바꾸는 값 (setters) ---------------------------------------------------------

    public static void setBold(MutableAttributeSet a, boolean bold) {
        a.addAttribute(BOLD, Boolean.valueOf(bold));
    }

    public static void setItalic(MutableAttributeSet a, boolean italic) {
        a.addAttribute(ITALIC, Boolean.valueOf(italic));
    }

    /** 밑줄이 있는지 */
    public static boolean isUnderline(TextAttributeSet a) {
        // Counts any nonzero kind, including a Boolean TRUE.
        return getUnderline(a) != 0;
    }

    /** 취소선이 있는지 */
    public static boolean isStrikethrough(TextAttributeSet a) {
        return getBoolean(a, STRIKE_THROUGH);
    }

    /** 아래 첨자인지 (기준선이 아래로 내려갔는지) */
    public static boolean isSubscript(TextAttributeSet a) {
        // Negative BASELINE_OFFSET; -25 from setSubscript qualifies.
        return getBaselineOffset(a) < 0;
    }

    /** 글자 크기 배율 (FONT_SCALE) 이 있는지 */
    public static boolean hasFontScale(TextAttributeSet a) {
        // Needs a Number, unlike hasAutoNumber, which takes any value.
        return a != null && a.getAttribute(FONT_SCALE) instanceof Number;
    }

    /** 글자 크기 배율 (FONT_SCALE) 값, 없으면 0 */
    public static int getFontScale(TextAttributeSet a) {
        return getInt(a, FONT_SCALE, 0);
    }

    /** 위 첨자인지 (기준선이 위로 올라갔는지) */
    public static boolean isSuperscript(TextAttributeSet a) {
        return getBaselineOffset(a) > 0;
    }

    /** 밑줄 종류 (0 은 밑줄 없음) */
    public static void setUnderline(MutableAttributeSet a, int type) {
        // 0 is stored, not removed, so an explicit "no underline" hides a parent's underline.
        a.addAttribute(UNDERLINE, Integer.valueOf(type));
    }

    /** 밑줄을 긋는지 (한 줄 밑줄, 1) 안 긋는지 (0) */
    public static void setUnderline(MutableAttributeSet a, boolean underline) {
        // Maps true to kind 1 and false to 0.
        setUnderline(a, underline ? 1 : 0);
    }

    /** 취소선 (STRIKE_THROUGH) */
    public static void setStrikeThrough(MutableAttributeSet a, boolean strike) {
        a.addAttribute(STRIKE_THROUGH, Boolean.valueOf(strike));
    }

    /** 위 첨자 (기준선 30% 위) 로 하거나 보통 기준선으로 되돌린다 */
    public static void setSuperscript(MutableAttributeSet a, boolean superscript) {
        // Passing false stores 0, which also clears a subscript, since both share BASELINE_OFFSET.
        setBaselineOffset(a, superscript ? 30 : 0);
    }

    /** 아래 첨자 (기준선 25% 아래) 로 하거나 보통 기준선으로 되돌린다 */
    public static void setSubscript(MutableAttributeSet a, boolean subscript) {
        // Passing false stores 0, which also clears a superscript.
        setBaselineOffset(a, subscript ? -25 : 0);
    }

    /**
     * 글자 꾸밈을 없애는 값들을 둔다 (서식 지우기): 굵게, 기울임, 밑줄, 취소선과 위/아래 첨자가
     * 없는 보통 글자. kind 는 지울 꾸밈, -1 은 그 모두 (이 밖의 종류는 없다).
     */
    public static void resetAttributes(MutableAttributeSet a, int kind) {
        // All five values are written as explicit off or 0, so getAttribute finds them here first
        // and parent values do not show through.
        setBold(a, false);
        setItalic(a, false);
        setUnderline(a, false);
        setStrikeThrough(a, false);
        setBaselineOffset(a, 0);
    }

    /** 글자 크기 배율 (FONT_SCALE) */
    public static void setFontScale(MutableAttributeSet a, int scale) {
        a.addAttribute(FONT_SCALE, Integer.valueOf(scale));
    }

    /** 기준선 (백분율, 위 첨자는 양수, 아래 첨자는 음수, 0 은 보통) */
    public static void setBaselineOffset(MutableAttributeSet a, int offset) {
        a.addAttribute(BASELINE_OFFSET, Integer.valueOf(offset));
    }

    /** 라틴 글꼴 번호 */
    public static void setFont(MutableAttributeSet a, int fontIndex) {
        // Writes FONT through setFontId.
        setFontId(a, fontIndex);
    }

    public static void setEastAsianFont(MutableAttributeSet a, int fontIndex) {
        a.addAttribute(EAST_ASIAN_FONT, Integer.valueOf(fontIndex));
    }

    /** 복합 문자 (cs) 글꼴 번호: pptx 를 읽는 곳처럼 ANSI_FONT 자리에 둔다 */
    public static void setComplexScriptFont(MutableAttributeSet a, int fontIndex) {
        a.addAttribute(ANSI_FONT, Integer.valueOf(fontIndex));
    }

    /** 문단 정렬 (0 왼쪽, 1 가운데, 2 오른쪽, 3 양쪽, 4 균등) */
    public static void setAlignment(MutableAttributeSet a, int alignment) {
        a.addAttribute(ALIGNMENT, Integer.valueOf(alignment));
    }

    public static boolean isJustified(TextAttributeSet a) {
        // Only alignment 3 counts; 4 does not.
        return getAlignment(a) == 3;
    }

    public static void setBullet(MutableAttributeSet a, boolean bullet) {
        a.addAttribute(BULLET, Boolean.valueOf(bullet));
    }

    public static void setBulletChar(MutableAttributeSet a, int ch) {
        // Stores the character code as an Integer, read back by getBulletChar.
        a.addAttribute(BULLET_CHAR, Integer.valueOf(ch));
    }

    public static void setBulletFontIndex(MutableAttributeSet a, int fontIndex) {
        a.addAttribute(BULLET_FONT, Integer.valueOf(fontIndex));
    }

    public static void setBulletFontEnabled(MutableAttributeSet a, boolean enabled) {
        a.addAttribute(BULLET_HAS_FONT, Boolean.valueOf(enabled));
    }

    public static void setBulletColorEnabled(MutableAttributeSet a, boolean enabled) {
        a.addAttribute(BULLET_HAS_COLOR, Boolean.valueOf(enabled));
    }

    /** 글머리 기호 (번호가 아닌) 를 쓰는지 */
    public static boolean isBulleted(TextAttributeSet a) {
        // Bullet on and no AUTO_NUMBER_SCHEME value at all.
        return hasBullet(a) && !hasAutoNumber(a);
    }

    /** 번호를 쓰는지 */
    public static boolean isNumbered(TextAttributeSet a) {
        // Needs BULLET true as well as any AUTO_NUMBER_SCHEME value.
        return hasBullet(a) && hasAutoNumber(a);
    }

    /** 번호 매기기 방식 (pptx 를 읽는 곳의 번호) 을 두고 글머리를 켠다 */
    public static void setNumberingScheme(MutableAttributeSet a, int scheme) {
        // Both keys are written because isNumbered checks both of them.
        a.addAttribute(BULLET, Boolean.TRUE);
        a.addAttribute(AUTO_NUMBER_SCHEME, Integer.valueOf(scheme));
    }

    // ----- 그 밖 -------------------------------------------------------------------------------

    /**
     * 양방향 수준. 양방향 요소는 자신이 가진 수준을, 다른 모음은 BIDI_LEVEL 값을, 없으면 0.
     */
    public static int getBidiLevel(TextAttributeSet a) {
        // A BidiElement answers from its own bidiLevel field, and BIDI_LEVEL is not consulted for
        // it.
        if (a instanceof AbstractDocument.BidiElement) {
            return ((AbstractDocument.BidiElement) a).bidiLevel;
        }
        return getInt(a, BIDI_LEVEL, 0);
    }

    /**
     * 글자 구간의 필드, 없으면 null.
     */
    public static FieldData getFieldData(TextAttributeSet a) {
        Object field = a == null ? null : a.getAttribute(FIELD);
        // Only a FieldData counts; otherwise null.
        return field instanceof FieldData ? (FieldData) field : null;
    }

    public static void setFieldData(MutableAttributeSet a, FieldData field) {
        a.addAttribute(FIELD, field);
    }

    // ----- 글자 꾸밈 ---------------------------------------------------------------------------

    /** 윗줄 효과 (윗줄을 그리는 효과 값), 없으면 null */
    public static Object getOverlineEffect(TextAttributeSet a) {
        Object value = a == null ? null : a.getAttribute(OVERLINE);
        // A Boolean, the simple on/off form, gives null here and is what hasOverline reads; any
        // other non-null value is returned as is.
        return value instanceof Boolean ? null : value;
    }

    /** 윗줄이 있는지 */
    public static boolean hasOverline(TextAttributeSet a) {
        return getBoolean(a, OVERLINE);
    }

    /** 작은 대문자인지 */
    public static boolean isSmallCaps(TextAttributeSet a) {
        return getBoolean(a, SMALL_CAPS);
    }

    /** 글자에 긋는 줄: 2 취소선, 1 밑줄, 0 없음 */
    public static int getTextDecoration(TextAttributeSet a) {
        // Strike-through wins when both are set: strike plus underline gives 2.
        if (isStrikethrough(a)) {
            return 2;
        }
        return isUnderline(a) ? 1 : 0;
    }

    /** 글자 윤곽선, 없으면 null */
    public static LineFormat getLineFormat(TextAttributeSet a) {
        Object value = a == null ? null : a.getAttribute(LINE_FORMAT);
        // Only a LineFormat counts; otherwise null.
        return value instanceof LineFormat ? (LineFormat) value : null;
    }

    /** 밑줄 색, 없으면 글자 채우기의 색, 그것도 없으면 검정 */
    public static MSOColor getUnderlineColor(TextAttributeSet a) {
        // Falls back in order: an UNDERLINE_COLOR MSOColor, then the FILL_FORMAT colour, then
        // MSOColor.black.
        Object value = a == null ? null : a.getAttribute(UNDERLINE_COLOR);
        if (value instanceof MSOColor) {
            return (MSOColor) value;
        }
        FillFormat fill = getFillFormat(a);
        MSOColor color = fill == null ? null : fill.getColor();
        return color != null ? color : MSOColor.black;
    }

    /** 첨자: 1 아래 첨자, 2 위 첨자, 0 보통 */
    public static int getScriptType(TextAttributeSet a) {
        // A baseline of -25 gives 1, 30 gives 2, and 0 gives 0.
        if (isSubscript(a)) {
            return 1;
        }
        return isSuperscript(a) ? 2 : 0;
    }

    /** 글자 사이 간격, 포인트의 1/100, 없으면 0 */
    public static int getSpacing(TextAttributeSet a) {
        return getInt(a, SPACING, 0);
    }

    /** 글자 효과, 없으면 null */
    public static Object getTextEffect(TextAttributeSet a) {
        // Returns whatever value is stored, without any type check.
        return a == null ? null : a.getAttribute(TEXT_EFFECT);
    }

    /** 오른쪽 여백, 없으면 0 */
    public static int getRightIndent(TextAttributeSet a) {
        return getInt(a, RIGHT_MARGIN, 0);
    }

    /** 글자 색이 색 구성표의 색이면 그 자리 (bg1, tx1 ... 차례), 아니면 -1 */
    public static int getColorIndex(TextAttributeSet a) {
        // Returns color.value only when the fill colour's type is 8; no fill, no colour or another
        // type gives -1.
        FillFormat fill = getFillFormat(a);
        MSOColor color = fill == null ? null : fill.getColor();
        return color != null && color.type == 8 ? color.value : -1;
    }

    /** 글자 구간이 필드면 그 종류, 아니면 -1 */
    public static int getStyleId(TextAttributeSet a) {
        // Reads the FieldData through getFieldData, so a value of another type counts as no field.
        FieldData field = getFieldData(a);
        return field == null ? -1 : field.type;
    }

    /** 모음 자신에 정의된 속성이 하나라도 있는지 */
    public static boolean isDefined(TextAttributeSet a) {
        // Looks at the set's own keys only, not its parents; a null set gives false.
        int[] keys = a == null ? null : a.getAttributeKeys();
        return keys != null && keys.length > 0;
    }

    /**
     * 문단의 여백과 들여쓰기를 없앤다: 문단이 상자의 왼쪽 끝에서 다시 놓인다.
     */
    public static void resetParagraph(MutableAttributeSet paragraph) {
        // The keys are removed rather than set to 0, so a resolve parent's margins apply again,
        // and the readers give 0 only when no parent sets them either.
        paragraph.removeAttribute(LEFT_MARGIN);
        paragraph.removeAttribute(INDENT);
        paragraph.removeAttribute(RIGHT_MARGIN);
    }
}
