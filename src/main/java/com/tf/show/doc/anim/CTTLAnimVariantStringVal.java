/*
 * Holds a String animation value in the val attribute; the getter casts, so val must hold a String
 * or be null when read.
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션 값의 String 값 (val 속성).
 */
public class CTTLAnimVariantStringVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantStringVal(String name) {
        super(name);
    }

    public String getValue() {
        return (String) getAttributeValue("val");
    }

    public void setValue(String value) {
        setAttributeValue("val", value);
    }
}
