/*
 * Serializes a drawing element's identifying attributes through exportAttributes, reading id,
 * name, descr and hidden from the model's getters in that fixed order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;

/**
 * Writes a drawing element's id, name, description and whether it is hidden.
 */
public class DrawingMLCTNonVisualDrawingPropsTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTNonVisualDrawingPropsTagExporter(String name, DrawingMLCTNonVisualDrawingProps object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        DrawingMLCTNonVisualDrawingProps props = (DrawingMLCTNonVisualDrawingProps) getObject();
        exportAttribute(writer, "id", props.getId());
        exportAttribute(writer, "name", props.getName());
        exportAttribute(writer, "descr", props.getDescription());
        exportAttribute(writer, "hidden", props.getHidden());
    }

    /**
     * Writes no children, so this element's output here is only its start tag and attributes.
     */
    @Override
    protected void exportElements(Writer writer) {
    }
}
