/*
 * Writes a relative rectangle under the name the caller picks, with four inset attributes and no
 * children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;

/**
 * Writes a relative rectangle (srcRect, fillRect, fillToRect, tileRect): its insets from each
 * edge in 1000ths of a percent.
 */
public class DrawingMLCTRelativeRectTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTRelativeRectTagExporter(String name, DrawingMLCTRelativeRect object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        DrawingMLCTRelativeRect rect = (DrawingMLCTRelativeRect) getObject();
        // Left and top come from getLeft and getTop, while right and bottom come from the inset
        // getters. All four go out unconverted, in l, t, r, b order.
        exportAttribute(writer, "l", rect.getLeft());
        exportAttribute(writer, "t", rect.getTop());
        exportAttribute(writer, "r", rect.getRightInset());
        exportAttribute(writer, "b", rect.getBottomInset());
    }

    @Override
    protected void exportElements(Writer writer) {
    }
}
