/*
 * Writes the nvPicPr element, with no attributes of its own, by handing two parts of the picture
 * to child exporters in fixed order: cNvPr for the drawing properties, then cNvPicPr for the
 * picture properties.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;

/**
 * Writes a picture's non-visual properties (nvPicPr): its name and id, and its locks.
 */
public class DrawingMLCTPictureNonVisualTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTPictureNonVisualTagExporter(DrawingMLCTPictureNonVisual object, String prefix) {
        super("nvPicPr", object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTPictureNonVisual nonVisual = (DrawingMLCTPictureNonVisual) getObject();
        // Both children get this element's own namespace prefix, so nvPicPr and its children share
        // one prefix.
        new DrawingMLCTNonVisualDrawingPropsTagExporter("cNvPr", nonVisual.getCNvPr(), getNamespace()).export(writer);
        new DrawingMLCTNonVisualPicturePropertiesTagExporter(nonVisual.getCNvPicPr(), getNamespace()).export(writer);
    }
}
