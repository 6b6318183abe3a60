/*
 * Wraps a source line-to segment for export, returning its single point in a
 * DrawingMLExportCTAdjPoint2D; path2dLineTo must be set first.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;

/**
 * @see DrawingMLCTPath2DLineTo
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2DLineTo extends DrawingMLCTPath2DLineTo {
    // path
    DrawingMLCTPath2DLineTo path2dLineTo = null;
    protected PictureParts context = null;

    public DrawingMLExportCTPath2DLineTo(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLCTAdjPoint2D getPoint() {
        // A new point wrapper is built on each call and given the source segment's current point.
        DrawingMLExportCTAdjPoint2D adjPoint2D = new DrawingMLExportCTAdjPoint2D(context);
        adjPoint2D.adjPoint2D = path2dLineTo.getPoint();
        return adjPoint2D;
    }
}
