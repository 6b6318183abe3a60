/*
 * Holds only the context it was built with and adds nothing to the color transform it extends.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

/**
 * @see DrawingMLEGColorTransform
 */
public class DrawingMLExportEGColorTransform extends DrawingMLEGColorTransform {

    protected PictureParts context = null;

    public DrawingMLExportEGColorTransform(PictureParts context) {
        this.context = context;
    }
}
