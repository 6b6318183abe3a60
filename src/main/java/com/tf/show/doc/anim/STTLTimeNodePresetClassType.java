/*
 * Each constant carries its XML text; value() gives that text, and fromValue finds the constant
 * for a text by a linear scan over values().
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션 효과의 종류 (presetClass).
 */
public enum STTLTimeNodePresetClassType implements SimpleTypeEnum {
    ENTRANCE("entr"), EXIT("exit"), EMPHASIS("emph"), PATH("path"), VERB("verb"), MEDIACALL("mediacall");

    private final String value;

    private STTLTimeNodePresetClassType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * XML 값의 종류, 모르는 값이면 null.
     */
    public static STTLTimeNodePresetClassType fromValue(String value) {
        // Matching is exact and case-sensitive; an unknown string, or null (because equals(null)
        // is false), returns null. Example: entr gives ENTRANCE, Entr gives null.
        for (STTLTimeNodePresetClassType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
