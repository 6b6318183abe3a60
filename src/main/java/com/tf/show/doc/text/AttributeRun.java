/*
 * Mutable record of a text range and its attribute set, flagged as character or paragraph
 * attributes, tied to the document it was taken from.
 */
package com.tf.show.doc.text;

/**
 * 한 구간과 그 구간의 속성 (되돌리기에 쓴다).
 */
public class AttributeRun {

    public final AbstractDocument document;

    public int offset;

    public int length;

    public TextAttributeSet attributes;

    /** 글자 속성이면 true, 문단 속성이면 false. */
    public boolean isCharacter;

    public AttributeRun(AbstractDocument document) {
        this.document = document;
    }
}
