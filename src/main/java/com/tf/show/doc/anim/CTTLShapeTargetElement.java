/*
 * DocElement subclass with no members of its own; CTTLTimeTargetElement.getShapeTarget returns
 * instances of it.
 */
package com.tf.show.doc.anim;

public class CTTLShapeTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLShapeTargetElement(String name) {
        super(name);
    }
}
