/*
 * Gathers optional picture-fill settings, lets one set override another through mergeFrom, and
 * turns the result into a BlipFormat. A null field means unset: mergeFrom copies only non-null
 * fields, and toBlipFormat calls a setter only for non-null fields, so the new BlipFormat keeps
 * its own defaults for the rest. copy and clone build a new instance through mergeFrom and then
 * swap in separate copies of the crop bounds and the duotone colors.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

/**
 * Collects picture fill settings and turns them into a {@link BlipFormat}.
 */
public class BlipFormatContext implements Serializable, Cloneable{
    
    private static final long serialVersionUID = 1263284554322965852L;

    public Integer imageIndex = null;
    public RatioBounds cropBounds = null;
    public Boolean grayScale = null;
    public Double biLevel = null;
    public Double bright = null;
    public Double contrast = null;
    public DrawingMLMSOColor duotoneColor = null;
    public DrawingMLMSOColor duotoneSecondColor = null;
    public Boolean rotWithShape = null;
    
    public BlipFormatContext() {
    }


    /**
     * Does not call super.clone, so the result is always a plain BlipFormatContext built by copy,
     * even when this object is a subclass.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public Object clone(){
        return copy();
    }

    public final BlipFormat toBlipFormat() {
        BlipFormat blipFormat = new BlipFormat();
        
        if (imageIndex != null) {
            blipFormat.setImageIndex(imageIndex);
        }
        if (cropBounds != null) {
            blipFormat.setRatioBounds(cropBounds);
        }
        // Only presence counts here: a grayScale of Boolean.FALSE still turns grayscale on and
        // removes the doubleKeyFlag3 property.
        if (grayScale != null) {
            blipFormat.setGrayscale(true);
            blipFormat.removeDoubleProperty(BlipFormat.doubleKeyFlag3);
        }
        // A bi-level threshold also turns grayscale on, so either field alone yields a grayscale
        // BlipFormat.
        if (biLevel != null) {
            blipFormat.setGrayscale(true);
            blipFormat.setBiLevel(biLevel);
        }
        if (bright != null) {
            blipFormat.setBrightness(bright);
        }
        if (contrast != null) {
            blipFormat.setContrast(contrast);
        }
        // Duotone colors are written only when both are set; a context with just one of them
        // passes no duotone to the BlipFormat.
        if (duotoneColor != null && duotoneSecondColor != null) {
            MSOColor[] duotoneColors = new MSOColor[2];
            duotoneColors[0] = duotoneColor;
            duotoneColors[1] = duotoneSecondColor;
            
            blipFormat.setDuotoneColors(duotoneColors);
        }
        if (rotWithShape != null) {
            blipFormat.setRotateWithShape(rotWithShape);
        }
        
        return blipFormat;
    }
    
    /**
     * Overwrites each field whose value in other is non-null and keeps the current value
     * otherwise. Objects are shared by reference, not copied. A null other throws
     * NullPointerException.
     */
    public final void mergeFrom(BlipFormatContext other) {
        if (other.imageIndex != null) {
            imageIndex = other.imageIndex;
        }
        if (other.cropBounds != null) {
            cropBounds = other.cropBounds;
        }
        if (other.grayScale != null) {
            grayScale = other.grayScale;
        }
        if (other.biLevel != null) {
            biLevel = other.biLevel;
        }
        if (other.bright != null) {
            bright = other.bright;
        }
        if (other.contrast != null) {
            contrast = other.contrast;
        }
        if (other.duotoneColor != null) {
            duotoneColor = other.duotoneColor;
        }
        if (other.duotoneSecondColor != null) {
            duotoneSecondColor = other.duotoneSecondColor;
        }
        if (other.rotWithShape != null) {
            rotWithShape = other.rotWithShape;
        }
    }

    /**
     * mergeFrom first gives the result the same references as this instance. The crop bounds and
     * both duotone colors are then replaced by the results of clone() or copy(), so the result
     * does not hold the same objects in those fields. The Integer, Boolean and Double fields are
     * immutable and can stay shared.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public final BlipFormatContext copy() {
        BlipFormatContext result = new BlipFormatContext();
        result.mergeFrom(this);
        
        if (cropBounds != null) {
            result.cropBounds = (RatioBounds)cropBounds.clone();
        }
        
        if (duotoneColor != null) {
            result.duotoneColor = (DrawingMLMSOColor) duotoneColor.copy();
        }
        if (duotoneSecondColor != null) {
            result.duotoneSecondColor = (DrawingMLMSOColor) duotoneSecondColor.copy();
        }
        
        return result;
    }
}
