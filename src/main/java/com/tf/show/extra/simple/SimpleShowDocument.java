/*
 * Gives indexed access to TextCache's slide texts. addElement appends without looking for the
 * slide id, and it needs a TextElement or the cast throws.
 */
package com.tf.show.extra.simple;

/**
 * 프레젠테이션에서 뽑은 요소들 (찾기와 미리 보기에 쓴다).
 */
public class SimpleShowDocument extends TextCache {

    /** adds a slide's text (a TextElement) at the end */
    public final void addElement(AbstractShowElement element) {
        elements.add((TextElement) element);
    }

    public final AbstractShowElement getElement(int index) {
        return elements.get(index);
    }

    public final int getElementCount() {
        return elements.size();
    }
}
