package com.tf.show.doc.text;

/**
 * 글자/문단 속성 키와, 그 값을 읽고 쓰는 도우미.
 */
public final class TextAttributes {

    /** 필드 (FieldData) */
    public static final int FIELD = 120;

    /** 양방향 글자의 수준 (Integer) */
    public static final int BIDI_LEVEL = 121;

    /** 입력기가 조합 중인 글자 */
    public static final int COMPOSED_TEXT = 122;

    private TextAttributes() {
    }

    /**
     * 양방향 수준. 양방향 요소는 자신이 가진 수준을, 다른 모음은 BIDI_LEVEL 값을, 없으면 0.
     */
    public static int getBidiLevel(TextAttributeSet a) {
        if (a instanceof AbstractDocument.BidiElement) {
            return ((AbstractDocument.BidiElement) a).bidiLevel;
        }
        Object level = a == null ? null : a.getAttribute(BIDI_LEVEL);
        return level instanceof Integer ? ((Integer) level).intValue() : 0;
    }

    /**
     * 글자 구간의 필드, 없으면 null.
     */
    public static FieldData getFieldData(TextAttributeSet a) {
        Object field = a == null ? null : a.getAttribute(FIELD);
        return field instanceof FieldData ? (FieldData) field : null;
    }

    public static void setFieldData(MutableAttributeSet a, FieldData field) {
        a.addAttribute(FIELD, field);
    }
}
