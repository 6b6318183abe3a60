/*
 * Chooses the DrawingML shade element for a gradient: a path value of -1 gives a linear shade, and
 * any other value gives a path shade. gradientProperty must be assigned before getObject, and the
 * same instance is handed to the created object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportEGShadeProperties extends
        DrawingMLEGShadeProperties {

    protected PictureParts context = null;

    public GradientProperty gradientProperty = null;

    public DrawingMLExportEGShadeProperties(PictureParts context) {
        this.context = context;
    }

    @Override
    public final Object getObject() {

        DrawingMLObject gradientObject = null;

        // For example, path -1 goes to the linear branch, while any other value, such as 0, goes
        // to the path branch.
        if (gradientProperty.path == -1) {
            DrawingMLExportCTLinearShadeProperties linearGradient = new DrawingMLExportCTLinearShadeProperties(context);
            linearGradient.gradientProperty = this.gradientProperty;

            gradientObject = linearGradient;
        } else {
            DrawingMLExportCTPathShadeProperties pathGradient = new DrawingMLExportCTPathShadeProperties(context);
            pathGradient.gradientProperty = this.gradientProperty;

            gradientObject = pathGradient;
        }

        return gradientObject;
    }
}
