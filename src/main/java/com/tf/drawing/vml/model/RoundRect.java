/*
 * Writes a v:roundrect's arcsize attribute as a 16.16 fraction scaled from the shape's first
 * adjust value out of 21600. A shape without that value gets null and so no arcsize.
 */
package com.tf.drawing.vml.model;

import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * The super class for rounded rectangle elements (v:roundrect): the corners' arc size, a fraction
 * of the shorter side, from the shape's adjust value (of 21600).
 */
public abstract class RoundRect extends ShapeBase {

    public RoundRect(IShape shape) {
        super(shape);
        this.tag = VmlTags.TAG_ROUNDRECT;
    }

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    protected String getAttribute() {
        if (!shape.isDefined(IShape.ADJUST_VALUE_1)) {
            return null;
        }
        // written as a 16.16 fraction: 3600 of 21600 gives 10923f
        return " arcsize=\"" + Math.round(shape.getIntProperty(IShape.ADJUST_VALUE_1) * 65536D / 21600D) + "f\"";
    }
}
