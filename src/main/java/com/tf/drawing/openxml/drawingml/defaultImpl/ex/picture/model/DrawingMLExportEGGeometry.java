/*
 * Chooses whether an AutoShape's outline is exported as DrawingML custom or preset geometry. The
 * shape must be set with setShape before getObject. Custom geometry objects are built directly,
 * while preset ones come from the factory at context.properties.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportEGGeometry extends DrawingMLEGGeometry {

    protected AutoShape shape = null;

    protected PictureParts context = null;
    

    public DrawingMLExportEGGeometry(PictureParts context) {
        this.context = context;
    }

    public void setShape(AutoShape shape) {
        this.shape = shape;
    }

    /*
     * These shape types are written as custom geometry when they carry a path;
     * everything else is written as preset geometry.
     */
    @Override
    public Object getObject() {
        
        DrawingMLObject geometryObject = null;
        
        // For these type numbers the path decides: a non-null path gives custom geometry, and a
        // null path gets the same preset object that every other type gets.
        if (shape.getShapeType() == 0 ||
            shape.getShapeType() == 100 ||
            shape.getShapeType() == 74 ||
            shape.getShapeType() == 8 || 
            shape.getShapeType() == 999 || 
            shape.getShapeType() == 19) {
            
            if (shape.getPath() != null) {
                DrawingMLExportCTCustomGeometry2D customGeometry = new DrawingMLExportCTCustomGeometry2D(context);
                customGeometry.setShape(this.shape);

                geometryObject = customGeometry;
            }
            else {
                DrawingMLExportCTPresetGeometry2D presetGeometry = context.properties.createCTPresetGeometry2D(context);
                presetGeometry.setShape(this.shape);

                geometryObject = presetGeometry;
            }
        }
        else {
            // All other shape types use preset geometry even when they have a path.
            DrawingMLExportCTPresetGeometry2D presetGeometry = context.properties.createCTPresetGeometry2D(context);
            presetGeometry.setShape(this.shape);

            geometryObject = presetGeometry;
        }
        
        return geometryObject;
    }
}
