/*
 * Serializes a picture fill by overriding exportAttributes and exportElements of the base tag
 * exporter: the first writes the rotWithShape attribute, the second writes the child elements by
 * handing each to its own exporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;

/**
 * Writes a picture fill: the blip, the part of the picture used (srcRect) and how it fills the
 * shape.
 */
public class DrawingMLCTBlipFillPropertiesTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTBlipFillPropertiesTagExporter(String name, DrawingMLCTBlipFillProperties object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        exportAttribute(writer, "rotWithShape", ((DrawingMLCTBlipFillProperties) getObject()).getRotateWithShape());
    }

    @Override
    protected void exportElements(Writer writer) {
        // Children go out as blip, srcRect, then fill mode, the order the schema expects; every
        // child uses the DrawingML prefix whatever prefix this tag itself was given.
        DrawingMLCTBlipFillProperties fill = (DrawingMLCTBlipFillProperties) getObject();
        new DrawingMLCTBlipTagExporter("blip", fill.getBlip(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLCTRelativeRectTagExporter("srcRect", fill.getSourceRect(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLEGFillModePropertiesTagExporter(fill.getFillMode(), DRAWINGML_PREFIX).export(writer);
    }
}
