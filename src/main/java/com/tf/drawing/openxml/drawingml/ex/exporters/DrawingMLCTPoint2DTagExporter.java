/*
 * Writes a point element under the caller's name, for example off from the transform exporter,
 * with the model's x and y as its only attributes and no children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;

/**
 * Writes a point (x, y in EMU).
 */
public class DrawingMLCTPoint2DTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTPoint2DTagExporter(String name, DrawingMLCTPoint2D object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        exportAttribute(writer, "x", ((DrawingMLCTPoint2D) getObject()).getX());
        exportAttribute(writer, "y", ((DrawingMLCTPoint2D) getObject()).getY());
    }

    @Override
    protected void exportElements(Writer writer) {
    }
}
