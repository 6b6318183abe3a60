/*
 * Names a DocElement for a slide's build list and adds nothing beyond the name.
 */
package com.tf.show.doc.anim;

public class CTBuildList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTBuildList(String name) {
        super(name);
    }
}
