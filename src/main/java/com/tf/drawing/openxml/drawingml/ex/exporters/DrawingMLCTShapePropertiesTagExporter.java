/*
 * Writes shape properties, with no attributes, by calling seven child exporters in a fixed order:
 * transform, geometry, fill, line, effects, 3-D scene and 3-D shape. Each exporter is handed the
 * part exactly as the model returns it.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;

/**
 * Writes a shape's properties (spPr): its transform, geometry, fill, line, effects and 3-D
 * scene and properties, each where the shape has it.
 */
public class DrawingMLCTShapePropertiesTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTShapePropertiesTagExporter(String name, DrawingMLCTShapeProperties object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTShapeProperties properties = (DrawingMLCTShapeProperties) getObject();
        // The children get DRAWINGML_PREFIX rather than this element's prefix, so spPr may carry a
        // different prefix from its children.
        new DrawingMLCTTransform2DTagExporter(properties.getXfrm(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLEGGeometryTagExporter(properties.getGeometry(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLEGFillPropertiesTagExporter(properties.getFillProperties(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLCTLinePropertiesTagExporter("ln", properties.getLn(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLEGEffectPropertiesTagExporter(properties.getEffectProperties(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLCTScene3DTagExporter("scene3d", properties.getScene3d(), DRAWINGML_PREFIX).export(writer);
        new DrawingMLCTShape3DTagExporter("sp3d", properties.getSp3d(), DRAWINGML_PREFIX).export(writer);
    }
}
