/*
 * Extends DocElement with one typed lookup: the shape target among its children.
 */
package com.tf.show.doc.anim;

/**
 * 애니메이션 대상 (p:tgtEl).
 */
public class CTTLTimeTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeTargetElement(String name) {
        super(name);
    }

    /**
     * 도형 대상 (p:spTgt), 없으면 null.
     */
    public CTTLShapeTargetElement getShapeTarget() {
        // Only the first child named spTgt is checked; if that child is a plain DocElement or
        // another subclass, the result is null even though the child exists.
        DocElement target = getChildNode("spTgt");
        return target instanceof CTTLShapeTargetElement ? (CTTLShapeTargetElement) target : null;
    }
}
