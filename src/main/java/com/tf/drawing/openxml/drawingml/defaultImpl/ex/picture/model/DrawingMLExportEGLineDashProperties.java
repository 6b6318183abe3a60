/*
 * Wraps a dash style in a preset line-dash export object; getObject builds a new one on each call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportEGLineDashProperties extends DrawingMLEGLineDashProperties {
    
    /**
     * Package-private, so it is set by code in this package; a null value is passed on unchanged.
     */
    Integer dashStyle = null;
    

    
    protected PictureParts context = null;
    
    public DrawingMLExportEGLineDashProperties(PictureParts context) {
        this.context = context;
    }

    /*
     * Only preset dash styles are exported.
     */
    @Override
    public final Object getObject() {
        
        DrawingMLObject dashObject = null;
        
        // The PictureParts context goes to the preset object.
        DrawingMLExportCTPresetLineDashProperties presetDash = new DrawingMLExportCTPresetLineDashProperties(context);
        presetDash.dashStyle = this.dashStyle;
        
        dashObject = presetDash;
        
        return dashObject;
    }

}
