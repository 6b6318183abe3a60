/*
 * Writes 3-D shape properties as four attributes read straight from the model's fields: depth (z),
 * extrusion height, contour width and preset material. exportElements writes nothing, so the
 * element never has children here.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;

/**
 * Writes a shape's 3-D properties (sp3d): its depth, extrusion and contour, and its material.
 */
public class DrawingMLCTShape3DTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTShape3DTagExporter(String name, DrawingMLCTShape3D object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        DrawingMLCTShape3D shape3d = (DrawingMLCTShape3D) getObject();
        exportAttribute(writer, "z", shape3d.z);
        exportAttribute(writer, "extrusionH", shape3d.extrusionH);
        exportAttribute(writer, "contourW", shape3d.contourW);
        exportAttribute(writer, "prstMaterial", shape3d.prstMaterial);
    }

    @Override
    protected void exportElements(Writer writer) {
    }
}
