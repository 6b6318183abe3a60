package com.tf.common.imageutil;


import java.awt.Color;
/**
 * The class is for storing 'picture-settings' information.
 */
public final class PictureSettings {

    private int layerIndex;

    private int blendMode;

    /**
     * Whether the picture is flipped.
     */
    public boolean mirrored;

    /* rotation attribute info */
    /**
     * rotation angle of this picture
     */
    public double rotation;

    /**
     * order value, compared together with the cropping information.
     */
    public int order;
    
    /* translation infos */
    /**
     * The picture's translated x-axis direction.
     */
    protected double offsetX = 0;

    /**
     * The picture's translated y-axis direction.
     */
    protected double offsetY = 0;
    
    /* scale infos */
    /** The picture's scaled x-axis direction. */
    protected double scaleX = 1;

    /** The picture's scaled y-axis direction. */
    protected double scaleY = 1;
    
    /**
     * A value indicates whether any attribute have bit flags.
     */
    public boolean hasFlag = false;
    
    // /////////////////////////////////////////////////////////////////
    // Additional information for 'image manipulation'.
    // /////////////////////////////////////////////////////////////////

    /**
     * An amount of change in a brightness of a picture.
     */
    public int brightness = 50;

    /**
     * An amount of change in a contrast of a picture.
     */
    public int contrast = 50;

    /** The outline of the picture. */
    public Color outline = null;
    
    /**
     * Whether the image is clipped or not.
     */
    public boolean clipped = false;
    
    /**
     * Start paint of clip. 
     */
    public Color clipStart = null;
    
    /** End paint of clip. */
    public Color clipEnd = null;

    /* for attribute Overlay */
    /** The transparency amount. */
    public float transparency = 0.0f;

    /** Whether the picture has a transparency. */
    public boolean transparent = false;
    
    /**
     * If a picture has an overlay color, true. otherwise false. By default, false.
     */
    public boolean hasOverlay = false;
    
    /**
     * Overlay color.
     */
    public Color overlay = null;

    /**
     * An alpha value of the overlay color. By default 0.0.
     */
    public float overlayAlpha = 0.0f;

    /* for attribute Gradient */
    /** has gradients (at least one). */
    public boolean hasGradient;

    /** start value of a gradient of an image. */
    public float gradientStart = 0.0f;

    /** gradient color of an image. */
    public Color gradient = null;

    /** gradient offset. */
    public float gradientOffset = 0.0f;

    /** gradient scale. */
    public float gradientScale = 0.0f;
    
    /**
     * has cropped (at least one).
     */
    public boolean hasCrop = false;
    
    /**
     * The cropping information: left.
     */
    public float cropLeft = 0.0f;
    /** top. {@see cropLeft} */
    public float cropTop = 0.0f;
    /** right. {@see cropLeft} */
    public float cropRight = 0.0f;
    /** bottom. {@see cropLeft} */
    public float cropBottom = 0.0f;

    /** The shift info of cropping region */
    public float cropShiftX = 0.0f;
    /** The shift info of cropping region */
    public float cropShiftY = 0.0f;
    /** The scale info of cropping region */
    public float cropWidth = 0.0f;
    /** The scale info of cropping region */
    public float cropHeight = 0.0f;
    
    /**
     * The scale X info of cropping infos 
     */
    public float cropScaleX = 0.0f;
    /**
     * The skew info of cropping infos 
     */
    public float cropSkew = 0.0f;
    /**
     * The scale Y info of cropping infos 
     */
    public float cropScaleY = 0.0f;
    /**
     * The rotation info of cropping infos 
     */
    public float cropRotation = 0.0f;
    
    /**
     * Whether the settings are the default setting or not.
     * @return true if the image is the default setting.
     */
    public final boolean isDefault() {
        // Rotation, gradient, layer and blend are not checked here, so settings that differ only
        // in those still count as default.
        if (offsetX != 0 || offsetY != 0 || scaleX != 1 || scaleY != 1
                || hasFlag || clipped || brightness != 50 || contrast != 50
                || outline != null || mirrored || transparent || hasOverlay || hasCrop) {
            return false;
        }
        return true;
    }
    
    /**
     * Sets the offsets and scales.
     * 
     * @param x
     *            picture's translated x axis direction
     * @param y
     *            picture's translated y axis direction
     * @param xscale
     *            picture's expanded x axis direction
     * @param yscale
     *            picture's expanded y axis direction
     */
    public final void setTransform(double x, double y, double xscale,
            double yscale) {
        this.offsetX = x;
        this.offsetY = y;
        this.scaleX = xscale;
        this.scaleY = yscale;
    }
    
    /**
     * Sets the paints.
     *
     * @param start
     *            A Paint of start color to be set.
     * @param end
     *            A Paint of end color to be set.
     */
    public final void setPaints(Color start, Color end) {
        this.clipped = true;
        this.clipStart = start;
        this.clipEnd = end;
    }
    
    /**
     * (non-Javadoc)
     * @see Object#equals(Object)
     */
    public final boolean equals(Object obj) {
        boolean result = false;

        // The instanceof check already rejects null.
        if (obj != null && obj instanceof PictureSettings) {
            PictureSettings attr = (PictureSettings) obj;

            if (this.offsetX == attr.offsetX
                    && this.offsetY == attr.offsetY
                    && this.scaleX == attr.scaleX
                    && this.scaleY == attr.scaleY 
                    && this.brightness == attr.brightness
                    && this.contrast == attr.contrast  
                    && this.hasFlag == attr.hasFlag               
                    && this.clipped == attr.clipped 
                    && this.mirrored == attr.mirrored
                    && this.rotation == attr.rotation
                    && this.layerIndex == attr.layerIndex
                    && this.blendMode == attr.blendMode
                    && nullSafeEquals(this.clipStart, attr.clipStart)
                    && nullSafeEquals(this.clipEnd, attr.clipEnd)
                    && nullSafeEquals(this.outline, attr.outline)
                    && isSameSettingsAs(attr)) {
                result = true;
            }
        }

        return result;
    }
    
    /**
     * check if same properties as given attr.
     * @param other the another PictureSettings instance which is not the same as this.
     * @return true if given PictureSettings is same as.
     */
    public final boolean isSameSettingsAs(PictureSettings other) {
        if ((nullSafeEquals(this.outline, other.outline))
        
            /* - for transparent */
            && (transparent ? transparent == other.transparent && this.transparency == other.transparency : !other.transparent)
            
            /* - for overlay */
            && (this.hasOverlay ? other.hasOverlay && other.overlayAlpha == this.overlayAlpha ?
                nullSafeEquals(other.overlay, this.overlay) && other.overlayAlpha == this.overlayAlpha : false : !other.hasOverlay )         
            
            /* - for gradient */
            && (this.hasGradient ? other.hasGradient && nullSafeEquals(other.gradient, this.gradient) && other.gradientStart == this.gradientStart
                && other.gradientScale == this.gradientScale && other.gradientOffset == this.gradientOffset : !other.hasGradient)
                
            /* - for crop */
            && (this.hasCrop ? other.hasCrop && other.order == this.order      
                && other.cropLeft == this.cropLeft && other.cropTop == this.cropTop && other.cropRight == this.cropRight 
                && other.cropBottom == this.cropBottom && other.cropShiftY == this.cropShiftY
                && other.cropWidth == this.cropWidth && other.cropHeight == this.cropHeight
                && other.cropScaleX == this.cropScaleX && other.cropShiftX == this.cropShiftX
                && other.cropSkew == this.cropSkew && other.cropScaleY == this.cropScaleY
                && other.cropRotation == this.cropRotation : !other.hasCrop)) {
                return true;
        }
        
        return false;
    }
    
    /**
     * no equality matter for NULL reference.
     * @param a a attribute is compared
     * @param b the other attribute.
     * @return true if equal.
     */
    private static boolean nullSafeEquals(Color a, Color b) {
        return a != null ? a.equals(b) : b == null;
    }
    
    /**
     * @param attrs A PictureSettings instance to be copied from
     */
    public final void copyFrom(PictureSettings attrs) {
        
        // Layer, blend, order and all crop fields are not copied, so the target keeps its own
        // values for them.
        this.offsetX = attrs.offsetX;
        this.offsetY = attrs.offsetY;
        this.scaleX = attrs.scaleX;
        this.scaleY = attrs.scaleY;
        
        this.hasFlag = attrs.hasFlag;
        this.brightness = attrs.brightness;
        this.contrast = attrs.contrast;
        this.outline = attrs.outline;
        this.mirrored = attrs.mirrored;
        
        this.rotation = attrs.rotation;
        
        this.clipped = attrs.clipped;
        this.clipStart = attrs.clipStart;
        this.clipEnd = attrs.clipEnd;
        
        this.transparent = attrs.transparent;
        this.transparency = attrs.transparency;
        
        this.hasOverlay = attrs.hasOverlay;
        this.overlay = attrs.overlay;
        this.overlayAlpha = attrs.overlayAlpha;
        
        this.hasGradient = attrs.hasGradient;
        this.gradientStart = attrs.gradientStart;
        this.gradient = attrs.gradient;
        this.gradientOffset = attrs.gradientOffset;
        this.gradientScale = attrs.gradientScale;
    }

    /**
     * @return The offset in the x-axis direction.
     */
    public final double getOffsetX() {
        return this.offsetX;
    }

    /**
     * @return The offset in the y-axis direction.
     */
    public final double getOffsetY() {
        return this.offsetY;
    }

    /**
     * @return The scale in the x-axis direction.
     */
    public final double getScaleX() {
        return this.scaleX;
    }

    /**
     * @return The scale in the y-axis direction.
     */
    public final double getScaleY() {
        return this.scaleY;
    }

    /** (non-javadoc) */
    public final int hashCode() {
        // The hash is built from a subset of the fields that equals compares, so objects that are
        // equal still get equal hashes.
        StringBuffer buff = new StringBuffer(1024);
        
        buff.append(String.valueOf(this.offsetX));
        buff.append(String.valueOf(this.offsetY));
        buff.append(String.valueOf(this.scaleX));
        buff.append(String.valueOf(this.scaleY));
        buff.append(String.valueOf(this.brightness));
        buff.append(String.valueOf(this.contrast));
        buff.append(String.valueOf(this.hasFlag));
        buff.append(String.valueOf(this.mirrored));
        buff.append(String.valueOf(this.clipped));
        if (this.outline != null) {
            buff.append(this.outline.hashCode());
        } else {
            buff.append("null");
        }
        
        return buff.toString().hashCode();
    }
}
