/*
 * Holds the color, opacity and radius of a glow effect and can produce a new context carrying the
 * same settings with its own copy of the color.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

/**
 * Holds the glow effect settings of a shape.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class GlowFormatContext implements Serializable,Cloneable {
    
    private static final long serialVersionUID = 6795244526811621740L;
    public Double alpha;
    public DrawingMLMSOColor glowColor;
    /**
     * This package-private field is not carried by copy, so a copy always starts with it set to
     * null.
     */
    GlowFormat glowFormat;
    /**
     * Defaults to 0. copy never passes on a null radius: the new instance keeps this default, so a
     * null radius becomes 0 in the copy.
     */
    public Long radius = 0L;
    
    public GlowFormatContext() {
    }
    
    @Override
    public Object clone(){
        return copy();
    }
    
    /**
     * glowColor is first assigned by reference and later replaced by the result of its copy(), so
     * the result ends up holding a separate color object. alpha and radius are immutable wrappers
     * and stay shared.
     */
    public final GlowFormatContext copy() {
        GlowFormatContext result = new GlowFormatContext();
        
        if(glowColor != null) {
            result.glowColor = glowColor;
        }
        if(alpha != null) {
            result.alpha = alpha;
        }
        if(radius != null) {
            result.radius = radius;
        }
        if(glowColor != null){
            result.glowColor = (DrawingMLMSOColor) glowColor.copy();
        }
        
        return result;
    }
}
