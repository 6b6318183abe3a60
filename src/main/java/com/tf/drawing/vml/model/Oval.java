/*
 * Sets the tag to TAG_OVAL after the ShapeBase constructor runs; getAttribute and getArea return
 * null for every shape.
 */
package com.tf.drawing.vml.model;

import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * The super class for ellipse elements (v:oval); the element needs no attributes of its own.
 */
public abstract class Oval extends ShapeBase {

    public Oval(IShape shape) {
        super(shape);
        this.tag = VmlTags.TAG_OVAL;
    }

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    protected String getAttribute() {
        return null;
    }
}
