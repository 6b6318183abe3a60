/*
 * Holds a Float animation value in the val attribute; the getter casts, so val must hold a Float
 * or be null when read.
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션 값의 Float 값 (val 속성).
 */
public class CTTLAnimVariantFloatVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantFloatVal(String name) {
        super(name);
    }

    public Float getValue() {
        return (Float) getAttributeValue("val");
    }

    public void setValue(Float value) {
        setAttributeValue("val", value);
    }
}
