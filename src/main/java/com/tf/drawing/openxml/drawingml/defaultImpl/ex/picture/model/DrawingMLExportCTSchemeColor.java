/*
 * Exposes an MSOColor as a DrawingML scheme color for export. The scheme name comes from the
 * color's index into ColorSchemeKey. Each grouped color operation on a DrawingMLMSOColor is
 * reported as one color transform. color must be assigned before getSchemeName is called;
 * getColorTransforms returns an empty iterator for null or other color types.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * DrawingML CTSchemeColor for export model
 * 
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTSchemeColor extends DrawingMLCTSchemeColor {
    
    public MSOColor color = null;
    
    /** PictureParts **/
    protected PictureParts context = null;

    /**
     * CTSchemeColor
     */
    public DrawingMLExportCTSchemeColor(PictureParts partContext) {
        context = partContext;
    }

    /** transformation **/
    @Override
    public final Iterator getColorTransforms() {
        ArrayList transformations = new ArrayList();
        if (color instanceof DrawingMLMSOColor) {
            DrawingMLMSOColor mcolor = (DrawingMLMSOColor)color;
            // Iterates a deep copy of the operation group, and only GroupColorOperation entries
            // are converted. Other operation kinds, and groups whose type is None, are skipped.
            for (IColorOperation op : (ArrayList<IColorOperation>) mcolor.colorOperation.deepCopy().operations) {
                if (op instanceof GroupColorOperation) {
                    GroupColorOperation groupop = (GroupColorOperation) op;
                    if (groupop.operationType != GroupColorOperation.ColorOperationConstants.None) {
                        DrawingMLExportEGColorTransform transformation = new DrawingMLExportEGColorTransform(context);
                        // The operation type's value string selects the transform type, and the
                        // group's last input value becomes its parameter.
                        transformation.type = DrawingMLColorTransformType.of(groupop.operationType.value);
                        transformation.parameters = groupop.getLastInputValue(); 
                        transformations.add(transformation);   
                    }
                }
            }
        }
        
        return transformations.iterator();
    }

    @Override
    public final String getSchemeName() {
        // color.value is looked up as an index in ColorSchemeKey, and the enum constant's name is
        // returned as the scheme name.
        return ColorSchemeKey.fromIndex(color.value).name();
    }
}
