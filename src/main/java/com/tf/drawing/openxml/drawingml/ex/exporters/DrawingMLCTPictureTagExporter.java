/*
 * Writes a picture element under the name the caller gives, with no attributes. It runs three
 * child exporters in fixed order, nvPicPr, blipFill and then spPr, each built from the matching
 * part of the picture and given this element's namespace prefix.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;

/**
 * Writes a picture: its non-visual properties, its picture fill and its shape properties.
 */
public class DrawingMLCTPictureTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTPictureTagExporter(String name, DrawingMLCTPicture object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTPicture picture = (DrawingMLCTPicture) getObject();
        new DrawingMLCTPictureNonVisualTagExporter(picture.getNvPicPr(), getNamespace()).export(writer);
        // The order of these three calls is the order of the children in the output, so reordering
        // them changes the document.
        new DrawingMLCTBlipFillPropertiesTagExporter("blipFill", picture.getBlipFill(), getNamespace()).export(writer);
        new DrawingMLCTShapePropertiesTagExporter("spPr", picture.getSpPr(), getNamespace()).export(writer);
    }
}
