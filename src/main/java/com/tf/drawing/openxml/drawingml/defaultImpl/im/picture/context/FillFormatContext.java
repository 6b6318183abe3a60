/*
 * Gathers fill settings such as colors, opacities, a picture index, gradient stops and stretch or
 * tile info. mergeFrom lets one set override another, and applyTo or toFillFormat writes the
 * settings onto a FillFormat. Unset object fields are null, and unset primitive fields hold -1,
 * true or false defaults; mergeFrom carries only values that differ from these defaults. A fill
 * type of 10 also builds or updates the FillFormat's GradientProperty from the gradient fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects fill settings and applies them to a {@link FillFormat}.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FillFormatContext implements Serializable, Cloneable{
    
    private static final long serialVersionUID = 7302134048521290853L;

    public Integer fillType = null;
    
    public Double alpha = null;
    public DrawingMLMSOColor fillColor = null;
    public DrawingMLMSOColor secondColor = null;
    public Double secondAlpha = null;
    public Integer imageIndex = null;
    public Boolean noFill = null;

    public List gradClrs = null;
    /**
     * -1 marks an unset path. mergeFrom and applyTo both skip it, so -1 is never written onto
     * another context or onto a GradientProperty.
     */
    public int gradientPath = -1;
    public Double gradientAngle = null;
    /**
     * The default true is treated as unset: only false is merged or written to the gradient, so a
     * context cannot reset a stored false back to true. rotWithShape below follows the same rule.
     */
    public boolean gradientScaled = true;
    public RatioBounds gradientFillToRect = null;

    public int flipMode = -1;
    public boolean rotWithShape = true;
    public RatioBounds tileRect = null;
    /**
     * mergeFrom carries only a true value, and applyTo does not read this flag.
     */
    public boolean isDuotoneEffect = false;
    
    private DrawingMLCTStretchInfoProperties stretchInfo = null;
    private DrawingMLCTTileInfoProperties tileInfo = null;
    
    public FillFormatContext() {
    }
    
    @Override
    public Object clone(){
        return copy();
    }
    
    public final FillFormat toFillFormat() {
        FillFormat result = new FillFormat();
        applyTo(result);
        return result;
    }
    /**
     * Writes onto an existing FillFormat, so any setting left unset here keeps the value fillFmt
     * already had. The one exception is the filled flag, which is always written.
     */
    public final void applyTo(FillFormat fillFmt) {
        if(fillColor != null) {
            fillFmt.setColor(fillColor);
        }
        if(secondColor != null) {
            fillFmt.setBackColor(secondColor);
        }
        if(imageIndex != null) {
            fillFmt.setBlipIndex(imageIndex);
        }
        
        if (fillType != null) {
            fillFmt.setFillType(fillType);
        }
        if(alpha != null) {
            fillFmt.setOpacity(alpha);
        }
        if(secondAlpha != null) {
            fillFmt.setBackOpacity(secondAlpha);
        }
        // Presence decides the flag: any non-null noFill, even Boolean.FALSE, marks the fill as
        // unfilled, and a null one marks it as filled.
        if(noFill != null) {
            fillFmt.setFilled(false);
        } else {
            fillFmt.setFilled(true);
        }
        
        if(stretchInfo != null){
            fillFmt.setStretchInfo(stretchInfo);
        }
        if(tileInfo != null){
            fillFmt.setTileInfo(tileInfo);
        }

        // Case 10 is the gradient fill. The FillFormat's existing GradientProperty is reused when
        // present, so a context that sets only the angle keeps the colors and path already stored
        // there; otherwise a new property is created. Either way, the property is set back on
        // fillFmt at the end of the case.
        if(fillType != null){
            switch(fillType){
                // gradient fill
                case 10:
                    GradientProperty prop = fillFmt.getGradient();
                    if(prop == null) {
                        prop = new GradientProperty();
                    }
                
                    if(gradClrs != null) {
                        prop.setColors(gradClrs);
                    }
                    if(gradientFillToRect != null) {
                        prop.fillToRect = gradientFillToRect;
                    }
                    if(tileRect != null){
                        prop.setTileRect(tileRect);
                    }
                    if(gradientPath != -1){
                        prop.path = gradientPath;
                    }
                    if(gradientAngle != null) {
                        prop.angle = gradientAngle;
                    }
                    if(!gradientScaled) {
                        prop.scaled = gradientScaled;
                    }
                    if(flipMode != -1) {
                        prop.setFlipMode(flipMode);
                    }
                    if(!rotWithShape) {
                        prop.setRotateWithShape(rotWithShape);
                    }
                    fillFmt.setGradient(prop);
                    break;
                default:
                    fillFmt.setFillType(fillType);
            }
        }
    }
    
    /**
     * Null is ignored, so stretch info cannot be cleared through this setter once it is stored.
     * setTileInfo below follows the same rule.
     */
    public final void setStretchInfo(DrawingMLCTStretchInfoProperties imgStretch) {
        if(imgStretch != null){
            stretchInfo = imgStretch;
        }
    }    
    public final void setTileInfo(DrawingMLCTTileInfoProperties imgTile) {
        if(imgTile != null){
            tileInfo = imgTile;
        }
    }

    /**
     * Overwrites a field only where other holds a non-default value. For example, if other has
     * gradientPath -1 and flipMode 2, this context keeps its own path and takes flip mode 2.
     * Colors, lists and bounds are taken by reference.
     */
    public final void mergeFrom(FillFormatContext other) {
        if (other.fillColor != null) {
            fillColor = other.fillColor;
        }
        if (other.secondColor != null) {
            secondColor = other.secondColor;
        }
        if (other.noFill != null) {
            noFill = other.noFill;
        }
        if (other.imageIndex != null) {
            imageIndex = other.imageIndex;
        }
        if (other.fillType != null) {
            fillType = other.fillType;
        }
        if (other.alpha != null) {
            alpha = other.alpha;
        }
        if (other.secondAlpha != null) {
            secondAlpha = other.secondAlpha;
        }
        
        if (other.gradClrs != null) {
            gradClrs = other.gradClrs;
        }
        if (other.gradientPath != -1) {
            gradientPath = other.gradientPath;
        }
        if (other.gradientAngle != null) {
            gradientAngle = other.gradientAngle;
        }
        if (!other.gradientScaled) {
            gradientScaled = other.gradientScaled;
        }
        if (other.gradientFillToRect != null) {
            gradientFillToRect = other.gradientFillToRect;
        }
        if(other.tileRect != null) {
            tileRect = other.tileRect;
        }
        if(other.flipMode != -1) {
            flipMode = other.flipMode;
        }
        if (other.rotWithShape != true) {
            rotWithShape = other.rotWithShape;
        }
        if (other.isDuotoneEffect) {
            isDuotoneEffect = other.isDuotoneEffect;
        }
        
        if(other.stretchInfo != null) {
            setStretchInfo(other.stretchInfo);
        }
        if(other.tileInfo != null) {
            setTileInfo(other.tileInfo);
        }
    }

    /**
     * Starts with mergeFrom, then replaces both colors, the gradient stop list and both
     * RatioBounds with new objects, so later changes to the copy leave this context untouched.
     * stretchInfo and tileInfo stay shared references.
     */
    public final FillFormatContext copy() {
        FillFormatContext result = new FillFormatContext();
        result.mergeFrom(this);
        
        if(fillColor != null){
            result.fillColor = (DrawingMLMSOColor) fillColor.copy();
        }
        
        if(secondColor != null){
            result.secondColor = (DrawingMLMSOColor) secondColor.copy();
        }
        
        if (gradClrs != null) {
            List clrElements = new ArrayList(gradClrs.size());
            // Each stop gets a new color: a DrawingMLMSOColor through copy(), and any other
            // MSOColor through the MSOColor copy constructor; the position is reused as is.
            // Because i equals the list size on each pass, add(i, elem) appends and keeps the
            // original order.
            for (int i = 0; i < gradClrs.size(); i++) {
                GradientColorElement origElem = (GradientColorElement) gradClrs.get(i);
                MSOColor clr;
                if (origElem.color instanceof DrawingMLMSOColor) {
                    clr = (DrawingMLMSOColor) origElem.color.copy();
                } else {
                    clr = new MSOColor(origElem.color);
                }
                GradientColorElement elem = new GradientColorElement(clr, origElem.pos);
                clrElements.add(i, elem);
            }
            result.gradClrs = clrElements;
        }
        
        if (gradientFillToRect != null) {
            result.gradientFillToRect = (RatioBounds)gradientFillToRect.clone();
        }
        
        if(tileRect != null) {
            result.tileRect = (RatioBounds)tileRect.clone();
        }
        
        return result;
    }
}
