/*
 * Names a DocElement for a diagram build step and adds nothing beyond the name.
 */
package com.tf.show.doc.anim;

public class CTTLBuildDiagram extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLBuildDiagram(String name) {
        super(name);
    }
}
