/*
 * Writes the xfrm element: rotation and both flips as attributes, then off and ext children from
 * the point and size exporters. Unlike those two, this exporter fixes its own element name.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;

/**
 * Writes where a shape stands (xfrm): its rotation and flips, its offset and extent.
 */
public class DrawingMLCTTransform2DTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTTransform2DTagExporter(DrawingMLCTTransform2D object, String prefix) {
        super("xfrm", object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        DrawingMLCTTransform2D xfrm = (DrawingMLCTTransform2D) getObject();
        exportAttribute(writer, "rot", xfrm.getRot());
        exportAttribute(writer, "flipH", xfrm.getFlipH());
        exportAttribute(writer, "flipV", xfrm.getFlipV());
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTTransform2D xfrm = (DrawingMLCTTransform2D) getObject();
        // off is written before ext, and both children get DRAWINGML_PREFIX rather than this
        // element's prefix.
        new DrawingMLCTPoint2DTagExporter("off", xfrm.getOff(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLCTPositiveSize2DTagExporter("ext", xfrm.getExt(), DRAWINGML_PREFIX).export(writer);
    }
}
