/*
 * Wraps a source arc-to segment for export, returning its width radius, height radius, start angle
 * and swing angle unchanged from the path2dArcTo field, which must be set first.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * @see DrawingMLCTPath2DArcTo
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2DArcTo extends DrawingMLCTPath2DArcTo {
    // path
    DrawingMLCTPath2DArcTo path2dArcTo = null;
    /**
     * Kept for consistency with the other wrappers; none of this class's getters read it.
     */
    protected PictureParts context = null;

    public DrawingMLExportCTPath2DArcTo(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTAdjCoordinate getWidthRadius() {
        // Returns the source object's value directly; the other three getters follow the same
        // pattern.
        return path2dArcTo.getWidthRadius();
    }

    @Override
    public final DrawingMLSTAdjCoordinate getHeightRadius() {
        return path2dArcTo.getHeightRadius();
    }

    @Override
    public final DrawingMLSTAdjAngle getStartAngle() {
        return path2dArcTo.getStartAngle();
    }

    @Override
    public final DrawingMLSTAdjAngle getSwingAngle() {
        return path2dArcTo.getSwingAngle();
    }
}
