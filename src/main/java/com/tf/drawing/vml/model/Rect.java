/*
 * Sets the tag to TAG_RECT after the ShapeBase constructor runs; getAttribute and getArea return
 * null for every shape.
 */
package com.tf.drawing.vml.model;

import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * The super class for rectangle elements (v:rect); the element needs no attributes of its own.
 */
public abstract class Rect extends ShapeBase {

    public Rect(IShape shape) {
        super(shape);
        this.tag = VmlTags.TAG_RECT;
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
