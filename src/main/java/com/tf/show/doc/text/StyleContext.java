/*
 * createMutableSet returns a new SimpleAttributeSet holding a's own attributes, level and parent,
 * or an empty set when a is null.
 */
package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * 문서의 속성 모음을 만드는 곳.
 */
public class StyleContext implements Serializable {

    private static final long serialVersionUID = 8042858831190784241L;

    public StyleContext() {
    }

    /**
     * 주어진 모음을 복사한, 바꿀 수 있는 모음을 만든다.
     */
    public static MutableAttributeSet createMutableSet(TextAttributeSet a) {
        return new SimpleAttributeSet(a);
    }
}
