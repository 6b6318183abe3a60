/*
 * Maps each compound-line kind to its XML token in both directions: value() for writing and
 * fromValue for reading.
 */
package com.tf.show.doc.table.type;

/**
 * 겹선 종류 (ST_CompoundLine).
 */
public enum STCompoundLine {
    SingleLine("sng"), DoubleLines("dbl"), ThickThinDoubleLines("thickThin"), ThinThickDoubleLines("thinThick"),
    ThinThickThinTripleLines("tri");

    private final String value;

    private STCompoundLine(String value) {
        this.value = value;
    }

    /** XML 에 쓰는 값 */
    public String value() {
        return value;
    }

    /**
     * XML 값의 종류, 모르는 값이면 null.
     */
    public static STCompoundLine fromValue(String value) {
        // Linear search over the five constants. A null argument returns null rather than
        // throwing, because equals is called on the constant's token.
        for (STCompoundLine line : values()) {
            if (line.value.equals(value)) {
                return line;
            }
        }
        return null;
    }
}
