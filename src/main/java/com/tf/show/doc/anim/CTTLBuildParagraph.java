/*
 * Names a DocElement for a paragraph build step and adds nothing beyond the name.
 */
package com.tf.show.doc.anim;

public class CTTLBuildParagraph extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLBuildParagraph(String name) {
        super(name);
    }
}
