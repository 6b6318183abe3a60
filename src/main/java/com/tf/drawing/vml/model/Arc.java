package com.tf.drawing.vml.model;

import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * The super class for arc type shape elements.
 */
public abstract class Arc extends ShapeBase {

    /* The defined start-angle attribute of arc */
    public int _startAngle;
    /* The defined end-angle attribute of arc */
    public int _endAngle = 90;

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    protected String getAttribute() {
        return null;
    }

    @Override
    public String toString() {
        return "[Arc:" + getString() + "\nstartangle=" + _startAngle + ",endangle=" + _endAngle + "]";
    }

    @Override
    public abstract String getClientAttribute();

    @Override
    public abstract String getClientElement();

    /**
     * Create an arc shape
     */
    public Arc(IShape shape) {	
        // The tag is set after the super constructor, so code running inside that constructor does
        // not see TAG_ARC.
        super(shape);
        this.tag = VmlTags.TAG_ARC;
    }
}
