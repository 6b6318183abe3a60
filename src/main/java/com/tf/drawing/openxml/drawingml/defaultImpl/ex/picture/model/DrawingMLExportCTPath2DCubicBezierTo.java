/*
 * Wraps a source cubic Bezier segment for export, turning each of its points into a
 * DrawingMLExportCTAdjPoint2D that carries the shared context; path2dCubicBezierTo must be set
 * before getPoints is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @see DrawingMLCTPath2DCubicBezierTo
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2DCubicBezierTo extends DrawingMLCTPath2DCubicBezierTo {
    // path
    DrawingMLCTPath2DCubicBezierTo path2dCubicBezierTo = null;
    protected PictureParts context = null;

    public DrawingMLExportCTPath2DCubicBezierTo(PictureParts context) {
        this.context = context;
    }

    @Override
    public final Iterator getPoints() {
        // The source points are copied into a new list of fresh wrappers on each call, keeping
        // their order, so the returned iterator does not walk the source.
        List list = new ArrayList();
        Iterator child = path2dCubicBezierTo.getPoints();

        while (child.hasNext()) {
            DrawingMLExportCTAdjPoint2D adjPoint2D = new DrawingMLExportCTAdjPoint2D(context);
            adjPoint2D.adjPoint2D = (DrawingMLCTAdjPoint2D) child.next();
            list.add(adjPoint2D);
        }
        return list.iterator();
    }
}
