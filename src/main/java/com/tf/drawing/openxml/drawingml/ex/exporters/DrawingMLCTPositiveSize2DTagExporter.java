/*
 * Writes a size element under the caller's name, for example ext from the transform exporter, with
 * the model's cx and cy as its only attributes and no children; the values go out as the model
 * returns them.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;

/**
 * Writes a size (cx, cy in EMU).
 */
public class DrawingMLCTPositiveSize2DTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTPositiveSize2DTagExporter(String name, DrawingMLCTPositiveSize2D object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        exportAttribute(writer, "cx", ((DrawingMLCTPositiveSize2D) getObject()).getCx());
        exportAttribute(writer, "cy", ((DrawingMLCTPositiveSize2D) getObject()).getCy());
    }

    @Override
    protected void exportElements(Writer writer) {
    }
}
