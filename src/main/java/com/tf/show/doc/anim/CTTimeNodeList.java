/*
 * DocElement subclass with no members of its own; the caller supplies its tag name.
 */
package com.tf.show.doc.anim;

public class CTTimeNodeList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTimeNodeList(String name) {
        super(name);
    }
}
