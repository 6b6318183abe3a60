/*
 * A DocElement subclass that adds only a constructor passing its name to DocElement.
 */
package com.tf.show.doc.anim;

public class ShowAnimationNode extends DocElement {

    private static final long serialVersionUID = 1L;

    public ShowAnimationNode(String name) {
        super(name);
    }
}
