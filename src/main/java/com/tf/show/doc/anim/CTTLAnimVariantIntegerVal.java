/*
 * Holds an Integer animation value in the val attribute; the getter casts, so val must hold an
 * Integer or be null when read.
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션 값의 Integer 값 (val 속성).
 */
public class CTTLAnimVariantIntegerVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantIntegerVal(String name) {
        super(name);
    }

    public Integer getValue() {
        return (Integer) getAttributeValue("val");
    }

    public void setValue(Integer value) {
        setAttributeValue("val", value);
    }
}
