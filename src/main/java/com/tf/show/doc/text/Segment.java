/*
 * A mutable window over a char array given by a start offset and a count, with public fields that
 * callers such as GapContent.getChars fill in; toString copies the window out, and a null array
 * reads as an empty string.
 */
package com.tf.show.doc.text;

/**
 * 문자 배열의 한 구간.
 */
public class Segment {

    public char[] array;

    public int offset;

    public int count;

    public Segment() {
    }

    public Segment(char[] array, int offset, int count) {
        this.array = array;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public String toString() {
        return array == null ? "" : new String(array, offset, count);
    }
}
