/*
 * Turns one segment of a source path into its export wrapper. getChoice checks the source choice's
 * runtime type against move, line, cubic Bezier, quadratic Bezier, arc and close. It gives each
 * wrapper the shared context and the source segment, and that segment is later read back through
 * the wrapper's getters. The package-private path2dChoice field must be set before getChoice is
 * called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

/**
 * @see DrawingMLCTPath2DChoice
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2DChoice extends DrawingMLCTPath2DChoice {
    // path
    DrawingMLCTPath2DChoice path2dChoice = null;
    /**
     * Passed to every segment wrapper this choice creates.
     */
    protected PictureParts context = null;

    public DrawingMLExportCTPath2DChoice(PictureParts context) {
        this.context = context;
    }

    @Override
    public final Object getChoice() {
        // The source segment is read fresh on each call, and a new wrapper is built every time.
        Object path = path2dChoice.getChoice();
        DrawingMLObject dObject = null;

        if (path instanceof DrawingMLCTPath2DMoveTo) {
            DrawingMLExportCTPath2DMoveTo path2dMoveTo = new DrawingMLExportCTPath2DMoveTo(context);
            path2dMoveTo.path2DMoveTo = (DrawingMLCTPath2DMoveTo) path;
            dObject = path2dMoveTo;
        }
        else if (path instanceof DrawingMLCTPath2DLineTo) {
            DrawingMLExportCTPath2DLineTo path2dLineTo = new DrawingMLExportCTPath2DLineTo(context);
            path2dLineTo.path2dLineTo = (DrawingMLCTPath2DLineTo) path;
            dObject = path2dLineTo;
        }
        else if (path instanceof DrawingMLCTPath2DCubicBezierTo) {
            DrawingMLExportCTPath2DCubicBezierTo path2dCubicBezierTo = new DrawingMLExportCTPath2DCubicBezierTo(context);
            path2dCubicBezierTo.path2dCubicBezierTo = (DrawingMLCTPath2DCubicBezierTo) path;
            dObject = path2dCubicBezierTo;
        }
        else if (path instanceof DrawingMLCTPath2DQuadBezierTo) {
            DrawingMLExportCTPath2DQuadBezierTo path2dQuadBezierTo = new DrawingMLExportCTPath2DQuadBezierTo(context);
            path2dQuadBezierTo.path2dQuadBezierTo = (DrawingMLCTPath2DQuadBezierTo) path;
            dObject = path2dQuadBezierTo;
        }
        else if (path instanceof DrawingMLCTPath2DArcTo) {
            DrawingMLExportCTPath2DArcTo path2dArcTo = new DrawingMLExportCTPath2DArcTo(context);
            path2dArcTo.path2dArcTo = (DrawingMLCTPath2DArcTo) path;
            dObject = path2dArcTo;
        }
        else if (path instanceof DrawingMLCTPath2DClose) {
            // A close segment gets a new, empty DrawingMLCTPath2DClose instead of a wrapper, and
            // nothing is copied from the source close object.
            dObject = new DrawingMLCTPath2DClose();
        }

        // A source choice that matches none of the six types returns null.
        return dObject;
    }
}
