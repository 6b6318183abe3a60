/*
 * Writes the cNvPicPr element for a picture's non-visual picture properties, with no attributes
 * and at most one picLocks child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;

/**
 * Writes a picture's drawing properties (cNvPicPr) with its locks.
 */
public class DrawingMLCTNonVisualPicturePropertiesTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTNonVisualPicturePropertiesTagExporter(DrawingMLCTNonVisualPictureProperties object, String prefix) {
        super("cNvPicPr", object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
    }

    @Override
    protected void exportElements(Writer writer) {
        // Only the aspect-ratio lock is written. A missing locking object, or noChangeAspect
        // false, leaves cNvPicPr with no children, and no other lock flag is ever written here.
        DrawingMLCTPictureLocking locking = ((DrawingMLCTNonVisualPictureProperties) getObject()).getPictureLocking();
        if (locking != null && locking.noChangeAspect) {
            write(writer, "<" + DRAWINGML_PREFIX + ":picLocks noChangeAspect=\"1\"/>");
        }
    }
}
