package com.tf.show.doc.text;

/**
 * 문서 구조의 한 요소 (문단 또는 글자 구간).
 */
public interface Element {

    Document getDocument();

    Element getParentElement();

    String getName();

    TextAttributeSet getAttributeSet();

    int getStartOffset();

    int getEndOffset();

    int getElementIndex(int offset);

    int getElementCount();

    Element getChild(int index);

    boolean isLeaf();
}
