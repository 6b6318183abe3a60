/*
 * Turns a shape's LineFormat into the DrawingML fill object for its stroke. An invisible line
 * gives a no-fill object; otherwise the line fill type picks a pattern, solid or gradient fill
 * object. setLineFormat and setShape must both be called before getObject, which reads the two
 * fields directly. The solid case also walks the shape's resolve-parent chain and may return null
 * instead of a solid fill. Fill types other than 0, 1 and 11 also return null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportEGLineFillProperties extends DrawingMLEGLineFillProperties {

    protected LineFormat lineFormat = null;
    protected IShape shape = null;
    
    protected PictureParts context = null;
    


    public DrawingMLExportEGLineFillProperties(PictureParts context) {
        this.context = context;
    }


    /**
     * @param lineFormat The lineFormat to set.
     */
    public void setLineFormat(LineFormat lineFormat) {
        this.lineFormat = lineFormat;
    }
    
    /**
     * @param shape shape to set.
     */
    public void setShape(IShape shape) {
        this.shape = shape;
    }
    
    @Override
    public Object getObject() {
        
        DrawingMLObject strokeObject = null;
        
        if (!lineFormat.getBooleanProperty(LineFormat.visibleKey)) {
            // no line
            strokeObject = new DrawingMLCTNoFillProperties();
        } else if (lineFormat.getIntProperty(LineFormat.fillTypeKey) == 1) {
            DrawingMLExportCTPatternFillProperties patternFill = new DrawingMLExportCTPatternFillProperties(context);

            DrawingMLMSOColor fgColor = null;
            if(lineFormat.getColor() instanceof DrawingMLMSOColor){
                fgColor = ((DrawingMLMSOColor) lineFormat.getColor()).duplicate();
            }else{
                fgColor = new DrawingMLMSOColor(lineFormat.getColor());
            }

            DrawingMLMSOColor bgColor = null;
            if(lineFormat.getBackColor() instanceof DrawingMLMSOColor){
                bgColor = ((DrawingMLMSOColor) lineFormat.getBackColor()).duplicate();
            }else{
                bgColor = new DrawingMLMSOColor(lineFormat.getBackColor());
            }
            // Unlike the shape fill's pattern case, one alpha value is applied to both colors: an
            // alpha of 0.5 adds alphaSet(0.5f) to the foreground and to the background, and
            // exactly 1.0 adds nothing.
            if (lineFormat.getDoubleProperty(LineFormat.alphaKey) != 1.0) {
                fgColor.addOperation(ColorOperations.alphaSet((float) lineFormat.getDoubleProperty(LineFormat.alphaKey)));
                bgColor.addOperation(ColorOperations.alphaSet((float) lineFormat.getDoubleProperty(LineFormat.alphaKey)));
            }
            patternFill.fgPattClr = fgColor;
            patternFill.bgPattClr = bgColor;

            // The pattern index is read from blipIndexKey.
            patternFill.setPatternIndex(lineFormat.getIntProperty(LineFormat.blipIndexKey));
            patternFill.shape = this.shape;

            strokeObject = patternFill;
            
        } else if (lineFormat.getIntProperty(LineFormat.fillTypeKey) == 0){
            
            // Starts true, so a shape without a qualifying ancestor gets a solid fill.
            boolean hasSolidLine = true;
            IShape parent = shape.getResolveParent();
            
            // The ancestor search runs only when the shape has a resolve parent, its own line
            // leaves the color undefined, and visibility is defined on it directly.
            if (parent != null && !lineFormat.isDefined(LineFormat.colorKey) && lineFormat.isDefined(LineFormat.visibleKey)) {
                
                // Walks up through getResolveParent. The first ancestor whose line is visible and
                // has its own color clears hasSolidLine; reaching the top with no such ancestor
                // keeps it true.
                while (parent != null) {
                    
                    LineFormat parentLine = parent.getLineFormat();
                    
                    if (parentLine.getBooleanProperty(LineFormat.visibleKey) && parentLine.isDefined(LineFormat.colorKey)) {
                        hasSolidLine = false;
                        break;
                    }
                    else {
                        parent = parent.getResolveParent();
                    }
                }
            }
            
            // When hasSolidLine was cleared, no solid fill is built and strokeObject stays null.
            if (hasSolidLine) {
                
                DrawingMLExportCTSolidColorFillProperties solidFill = new DrawingMLExportCTSolidColorFillProperties(context);
                
                DrawingMLMSOColor msoColor = null;
                
                if(lineFormat.getColor() instanceof DrawingMLMSOColor){
                    msoColor = ((DrawingMLMSOColor) lineFormat.getColor()).duplicate();
                } else{
                    msoColor = new DrawingMLMSOColor(lineFormat.getColor());
                }
                // Alpha handling matches the pattern case: anything other than exactly 1.0 becomes
                // an alphaSet operation on the color.
                if (lineFormat.getDoubleProperty(LineFormat.alphaKey) != 1.0) {
                    msoColor.addOperation(ColorOperations.alphaSet((float) lineFormat.getDoubleProperty(LineFormat.alphaKey)));
                }
                solidFill.color = msoColor;
                solidFill.shape = this.shape;
                
                strokeObject = solidFill;
                
            }
            
        } else if (lineFormat.getIntProperty(LineFormat.fillTypeKey) == 11){
            
            // The gradient object receives only the line's gradient and the shape; its fillFormat
            // field is not set here.
            DrawingMLExportCTGradientFillProperties gradientFill = new DrawingMLExportCTGradientFillProperties(context);
            gradientFill.gradientProperty = lineFormat.getGradient();
            gradientFill.shape = this.shape;
            
            strokeObject = gradientFill;
        }
        
        return strokeObject;
    }
}
