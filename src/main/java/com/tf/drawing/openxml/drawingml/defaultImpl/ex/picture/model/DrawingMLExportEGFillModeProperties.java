/*
 * Picks the fill mode a picture fill is written with, preferring what the fill format already
 * holds.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

/**
 * @see DrawingMLEGFillModeProperties
 */
public class DrawingMLExportEGFillModeProperties extends DrawingMLEGFillModeProperties {

    /**
     * May be null, in which case getObject falls straight through to the default stretch.
     */
    public FillFormat fillFormat = null;

    protected PictureParts context = null;

    public DrawingMLExportEGFillModeProperties(PictureParts context) {
        this.context = context;
    }

    /**
     * The tile or stretch the fill format keeps; without either, the picture is stretched over
     * the whole shape.
     */
    @Override
    public final Object getObject() {
        // Tile is checked first, so a fill format holding both tile and stretch info is returned
        // as a tile.
        if (fillFormat != null && fillFormat.getTileInfo() != null) {
            return fillFormat.getTileInfo();
        }
        if (fillFormat != null && fillFormat.getStretchInfo() != null) {
            return fillFormat.getStretchInfo();
        }
        // The default stretch carries a new, unset fillRect rather than none.
        DrawingMLCTStretchInfoProperties stretch = new DrawingMLCTStretchInfoProperties();
        stretch.fillRect = new DrawingMLCTRelativeRect();
        return stretch;
    }
}
