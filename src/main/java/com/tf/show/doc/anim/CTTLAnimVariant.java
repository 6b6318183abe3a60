/*
 * Stores an animation value as a child element named for its kind, with one setter per kind; a
 * color value is a generic CustomElement.
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션 값 하나 (boolVal, intVal, fltVal, strVal, clrVal 중 하나를 자식으로 가진다).
 */
public class CTTLAnimVariant extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariant(String name) {
        super(name);
    }

    public void setBooleanValue(CTTLAnimVariantBooleanVal value) {
        setChild("boolVal", value);
    }

    public void setIntegerValue(CTTLAnimVariantIntegerVal value) {
        setChild("intVal", value);
    }

    public void setFloatValue(CTTLAnimVariantFloatVal value) {
        setChild("fltVal", value);
    }

    public void setStringValue(CTTLAnimVariantStringVal value) {
        setChild("strVal", value);
    }

    public void setColorValue(CustomElement value) {
        setChild("clrVal", value);
    }
}
