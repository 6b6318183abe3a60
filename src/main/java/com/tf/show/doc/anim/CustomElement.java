/*
 * Holds any object in the public field custom, which the two accessors read and set.
 */
package com.tf.show.doc.anim;

/**
 * 값을 개체로 가진 요소 (색 값 같은 것). 쓸 때 그 개체를 다시 XML 로 만든다.
 */
public class CustomElement extends DocElement {

    private static final long serialVersionUID = 3140284593233066906L;

    /** 값 개체 */
    public Object custom;

    public CustomElement(String name) {
        super(name);
    }

    public Object getObject() {
        return custom;
    }

    /**
     * The reference is stored as given; DocElement.clone copies fields by reference, so a clone
     * shares this object.
     */
    public void setCustomObject(Object object) {
        this.custom = object;
    }
}
