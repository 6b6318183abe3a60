/*
 * Wraps a list of gradient color elements as DrawingML gradient stops, giving each stop the same
 * shape and context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTGradientStopList
        extends DrawingMLCTGradientStopList {
    
    /** List of GradientColorElement  */
    public List colorElements = null;
    
    /** Shape. */
    IShape shape = null;

    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTGradientStopList(PictureParts context) {
        this.context=context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Iterator getStops() {
        List<DrawingMLExportCTGradientStop> stops = new ArrayList<DrawingMLExportCTGradientStop>();
        // colorElements must be non-null and hold only GradientColorElement objects, or the cast
        // fails.
        for (Object object : colorElements) {
            DrawingMLExportCTGradientStop stop = new DrawingMLExportCTGradientStop(context);
            stop.gradColorElement = (GradientColorElement) object;
            // Every stop gets the same shape, so all stop colors are set up against one shape.
            stop.shape = shape;
            stops.add(stop);
        }
        // New stop objects are built on each call, in list order; an empty list gives an empty
        // iterator.
        return stops.iterator();
    }
}
