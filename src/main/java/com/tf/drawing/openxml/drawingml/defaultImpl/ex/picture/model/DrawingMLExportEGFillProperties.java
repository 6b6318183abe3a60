/*
 * Turns a shape's FillFormat into the DrawingML fill element object to export. An unfilled format
 * yields a no-fill object; a filled one is dispatched on its fill type to a solid, pattern, blip,
 * gradient or group fill object. The caller assigns the public fillFormat and shape fields before
 * calling getObject. The shape and the PictureParts context are handed on to the export objects
 * that take them. Fill types outside the handled cases leave the result null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportEGFillProperties extends DrawingMLEGFillProperties {
   
    
    /**
     * Must be assigned before getObject, which reads it with no null check; the blip and gradient
     * cases pass this same reference on rather than copying values out of it.
     */
    public FillFormat fillFormat = null;
    /**
     * Passed to every created fill object except the group and no-fill ones.
     */
    public IShape shape = null;
    
    /**
     * Supplied at construction and passed to the solid, pattern, blip and gradient export objects
     * built in getObject.
     */
    protected PictureParts context = null;
    

    public DrawingMLExportEGFillProperties(PictureParts context) {
        this.context = context;
    }

    @Override
    public final Object getObject() {
        
        DrawingMLObject fillObject = null;
        
        if (fillFormat.getBooleanProperty(FillFormat.FILLED)) {
            switch(fillFormat.getIntProperty(FillFormat.FILL_TYPE)) {
                case 0: // solid
                {
                    DrawingMLExportCTSolidColorFillProperties solidFill = new DrawingMLExportCTSolidColorFillProperties(context);
                    DrawingMLMSOColor msoColor = null;
                    
                    // A color that is already a DrawingMLMSOColor is duplicated, so the alpha
                    // operation below is not added to the format's own color.
                    if(fillFormat.getColor() instanceof DrawingMLMSOColor){
                        msoColor = ((DrawingMLMSOColor) fillFormat.getColor()).duplicate();
                    } else{
                        msoColor = new DrawingMLMSOColor(fillFormat.getColor());
                    }
                    // An opacity of exactly 1.0 adds no operation; any other value, for example
                    // 0.75, becomes alphaSet(0.75f) on the color.
                    if (fillFormat.getDoubleProperty(FillFormat.OPACITY) != 1.0) {
                        msoColor.addOperation(ColorOperations.alphaSet((float) fillFormat.getDoubleProperty(FillFormat.OPACITY)));
                    }
                    solidFill.color = msoColor;
                    solidFill.shape = this.shape;
                    
                    fillObject = solidFill;
                    
                    break;
                }

                case 1: // pattern
                {
                    DrawingMLExportCTPatternFillProperties patternFill = new DrawingMLExportCTPatternFillProperties(context);
                    DrawingMLMSOColor fgColor = null;

                    if(fillFormat.getColor() instanceof DrawingMLMSOColor){
                        fgColor = ((DrawingMLMSOColor) fillFormat.getColor()).duplicate();
                    } else{
                        fgColor = new DrawingMLMSOColor(fillFormat.getColor());
                    }
                    if (fillFormat.getDoubleProperty(FillFormat.OPACITY) != 1.0) {
                        fgColor.addOperation(ColorOperations.alphaSet((float) fillFormat.getDoubleProperty(FillFormat.OPACITY)));
                    }
                    patternFill.fgPattClr = fgColor;

                    // The back color gets its own opacity from BACK_OPACITY, independent of the
                    // foreground's OPACITY.
                    DrawingMLMSOColor bgColor = null;
                    if(fillFormat.getBackColor() instanceof DrawingMLMSOColor){
                        bgColor = ((DrawingMLMSOColor) fillFormat.getBackColor()).duplicate();
                    } else{
                        bgColor = new DrawingMLMSOColor(fillFormat.getBackColor());
                    }
                    if (fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY) != 1.0) {
                        bgColor.addOperation(ColorOperations.alphaSet((float) fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)));
                    }
                    patternFill.bgPattClr = bgColor;
                    
                    // The pattern index is taken from the BLIP_INDEX property.
                    patternFill.setPatternIndex(fillFormat.getIntProperty(FillFormat.BLIP_INDEX));
                    patternFill.shape = this.shape;
                    
                    fillObject = patternFill;
                    
                    break;
                }

                case 2: // texture
                case 3: // picture
                {
                    // Texture and picture fills share one blip fill object, which receives the
                    // whole FillFormat and reads what it needs from it.
                    DrawingMLExportCTBlipFillProperties blipFill = new DrawingMLExportCTBlipFillProperties(context);
                    blipFill.fillFormat = this.fillFormat;
                    blipFill.shape = this.shape;
                    
                    fillObject = blipFill;
                    
                    break;
                }

                case 10: // gradient
                {
                    // Gets both the FillFormat and its gradient, so the gradient object has the
                    // rest of the format's properties available too.
                    DrawingMLExportCTGradientFillProperties gradientFill = new DrawingMLExportCTGradientFillProperties(context);
                    gradientFill.fillFormat = this.fillFormat;
                    gradientFill.gradientProperty = fillFormat.getGradient();
                    gradientFill.shape = this.shape;
                    
                    fillObject = gradientFill;
                    
                    break;
                }
                
                case 12: // group
                    
                    // A group fill is built with no color, shape or context.
                    fillObject = new DrawingMLCTGroupFillProperties();
                    
                    break;
            }
        } else {
            // no fill            
            fillObject = new DrawingMLCTNoFillProperties();
        }                
        
        return fillObject;
    }

}
