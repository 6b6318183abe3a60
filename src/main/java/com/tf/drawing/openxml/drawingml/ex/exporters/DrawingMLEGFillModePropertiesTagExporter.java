/*
 * Writes the fill-mode child of a picture fill. The constructor unwraps the mode group, and
 * modeName maps a stretch object to stretch and a tile object to tile; any other object, or null,
 * gives a null name. A tile gets its tx and ty offsets as attributes, while a stretch gets a
 * fillRect child from the relative-rect exporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

/**
 * Writes how a picture fills its shape: stretch (over the fillRect) or tile.
 */
public class DrawingMLEGFillModePropertiesTagExporter extends DrawingMLTagExporter {

    public DrawingMLEGFillModePropertiesTagExporter(DrawingMLEGFillModeProperties object, String prefix) {
        super(modeName(object == null ? null : object.getObject()), object == null ? null : object.getObject(), prefix);
    }

    private static String modeName(Object mode) {
        if (mode instanceof DrawingMLCTStretchInfoProperties) {
            return "stretch";
        }
        if (mode instanceof DrawingMLCTTileInfoProperties) {
            return "tile";
        }
        return null;
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Only tile has attributes here, and its offsets are passed on boxed as Long values.
        if (getObject() instanceof DrawingMLCTTileInfoProperties) {
            DrawingMLCTTileInfoProperties tile = (DrawingMLCTTileInfoProperties) getObject();
            exportAttribute(writer, "tx", Long.valueOf(tile.tx));
            exportAttribute(writer, "ty", Long.valueOf(tile.ty));
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // Only stretch has children: its fillRect, read from the stretch object and written under
        // DRAWINGML_PREFIX.
        if (getObject() instanceof DrawingMLCTStretchInfoProperties) {
            new DrawingMLCTRelativeRectTagExporter("fillRect", ((DrawingMLCTStretchInfoProperties) getObject()).getFillRect(), DRAWINGML_PREFIX).export(writer);
        }
    }
}
