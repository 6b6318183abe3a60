/*
 * Holds a Boolean animation value in the val attribute; the getter casts, so val must hold a
 * Boolean or be null when read.
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션 값의 Boolean 값 (val 속성).
 */
public class CTTLAnimVariantBooleanVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantBooleanVal(String name) {
        super(name);
    }

    public Boolean getValue() {
        return (Boolean) getAttributeValue("val");
    }

    public void setValue(Boolean value) {
        setAttributeValue("val", value);
    }
}
