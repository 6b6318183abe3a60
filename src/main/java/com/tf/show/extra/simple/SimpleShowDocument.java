package com.tf.show.extra.simple;

import java.util.ArrayList;

/**
 * 프레젠테이션에서 뽑은 요소들 (찾기와 미리 보기에 쓴다).
 */
public class SimpleShowDocument {

    private final ArrayList<AbstractShowElement> elements = new ArrayList<AbstractShowElement>();

    public final void addElement(AbstractShowElement element) {
        elements.add(element);
    }

    public final AbstractShowElement getElement(int index) {
        return elements.get(index);
    }

    public final int getElementCount() {
        return elements.size();
    }
}
