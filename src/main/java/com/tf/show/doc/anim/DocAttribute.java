/*
 * Name and value pair kept in DocElement's ordered attribute list; the name is fixed and only the
 * value can change.
 */
package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * 요소의 속성 하나: 이름과 값 (문자열, 수, SimpleTypeEnum, STRelationshipId ...).
 */
public class DocAttribute implements Serializable, Cloneable {

    private static final long serialVersionUID = 6455003012954123862L;

    private final String name;

    private Object value;

    public DocAttribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public DocAttribute clone() {
        // The clone is a new attribute sharing the same value object, so DocElement.clone copies
        // attribute lists without copying the values themselves.
        return new DocAttribute(name, value);
    }
}
