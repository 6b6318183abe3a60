/*
 * An immutable tab stop made of a final position and an alignment code; equals needs both fields
 * to match, and hashCode combines Float.floatToIntBits(position) times 31 with the alignment.
 */
package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * 탭 정지 하나: 위치와 맞춤 (0 왼쪽, 1 가운데, 2 오른쪽, 3 소수점).
 */
public class TabStop implements Serializable {

    private static final long serialVersionUID = -5381995917363605058L;

    public final float position;

    public final int alignment;

    public TabStop(float position, int alignment) {
        this.position = position;
        this.alignment = alignment;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TabStop)) {
            return false;
        }
        TabStop other = (TabStop) obj;
        return other.position == position && other.alignment == alignment;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(position) * 31 + alignment;
    }
}
