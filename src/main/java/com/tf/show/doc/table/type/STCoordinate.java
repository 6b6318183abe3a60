/*
 * Immutable wrapper around one long length, built by the valueOf factories from a primitive, a
 * boxed number or text. It is compared, hashed and printed by that number alone, so equal lengths
 * work interchangeably as map keys.
 */
package com.tf.show.doc.table.type;

import java.io.Serializable;

/**
 * 길이 값 (ST_Coordinate): 표의 열 너비, 행 높이, 칸 여백. 단위는 읽은 곳 그대로 둔다.
 */
public final class STCoordinate implements Serializable {

    private static final long serialVersionUID = 2402449150138221545L;

    private final Long value;

    private STCoordinate(long value) {
        this.value = Long.valueOf(value);
    }

    public static STCoordinate valueOf(long value) {
        return new STCoordinate(value);
    }

    public static STCoordinate valueOf(Long value) {
        // A null Long throws NullPointerException on unboxing, and so does a null Integer below.
        // Every call makes a new instance.
        return new STCoordinate(value.longValue());
    }

    public static STCoordinate valueOf(Integer value) {
        return new STCoordinate(value.longValue());
    }

    public static STCoordinate valueOf(String value) {
        // Surrounding whitespace is trimmed first, so " 120 " gives 120. Any other non-numeric
        // text throws NumberFormatException.
        return new STCoordinate(Long.parseLong(value.trim()));
    }

    public Long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof STCoordinate && ((STCoordinate) obj).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
