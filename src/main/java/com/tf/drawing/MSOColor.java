/*
 * Represents a color as a type code plus a 24-bit value and resolves it to a java.awt.Color. Type
 * 0 is RGB, stored with red in the low byte. Type 8 is looked up by value through the shape's
 * container or a cluster. Type 16 is decoded by resolveSchemeColor. That method takes a base color
 * from a fixed SystemColor table or from the shape's line, fill or shadow format, applies at most
 * one arithmetic transform, clamps, then applies flag effects. The int constructor and
 * getPackedValue convert to and from a form with the type in the top byte, and equals compares
 * that packed form.
 */
package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.Serializable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MSOColor implements Serializable, Cloneable {
    private static final long serialVersionUID = -1412786750491543213L;
    
    /**
     * These shared instances are built through the Color constructor, so black has value 0 and
     * white 0xFFFFFF, both type 0. Their fields are public and LineFormat returns these same
     * objects as defaults, so copy them before editing.
     */
    public static final MSOColor black = new MSOColor(Color.BLACK);
    
    public static final MSOColor white = new MSOColor(Color.WHITE);
    
    /** scheme color table */
    private static final Color[] themeColors = {
        SystemColor.control,
        SystemColor.windowText,
        SystemColor.menu,
        SystemColor.textHighlight,
        SystemColor.textHighlightText,
        SystemColor.activeCaptionText,
        SystemColor.activeCaption, 
        SystemColor.controlHighlight,
        SystemColor.controlShadow,
        SystemColor.controlText,
        SystemColor.textInactiveText,
        SystemColor.inactiveCaption,
        SystemColor.inactiveCaptionText,
        SystemColor.info,
        SystemColor.infoText,
        SystemColor.menuText,
        SystemColor.scrollbar,
        SystemColor.window,
        SystemColor.windowBorder,
        SystemColor.controlHighlight
    };
    
    /** color type */
    public int type;
    
    /** color value */
    public int value;
    
    public MSOColor(MSOColor pColor) {
        this.type = pColor.type;
        this.value = pColor.value;
    }
    /**
     * Returns the type in the high byte and the value below it.
     */
    public final int getPackedValue() {
        // Type 16 with value 0x000005 packs to 0x10000005, the same form the int constructor
        // splits apart.
        return (this.type << 24) | value;
    }
    
    public MSOColor copy() {
        // Both copy and clone build a plain MSOColor through the copy constructor, even when this
        // is a subclass.
        return new MSOColor(this);
    }
    
    @Override
    public Object clone() {
        return copy();
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        // A DrawingMLMSOColor argument always compares unequal. Otherwise two colors match when
        // their packed ints match, which for a 24-bit value means the type and value both agree.
        if (obj instanceof MSOColor && !(obj instanceof DrawingMLMSOColor)) {
            MSOColor other = (MSOColor) obj;
            equals = getPackedValue() == other.getPackedValue(); 
        }
        return equals;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.type;
        result = prime * result + this.value;
        return result;
    }
    
    @Override
    public String toString() {
        return "[Type: + " + this.type + 
        "   Value: " + this.value + " ]";
    }
    
    /**
     * Returns the bytes from high to low. For 0x0000FF, which is Color.RED as packed by the Color
     * constructor, the result is {0, 0, 255}, so callers reverse the indexes to get red, green and
     * blue.
     */
    public static final int[] splitRgb(int rgb) {
        int[] result = new int[3];
        result[0] = (rgb & 0x00ff0000) >> 16;
        result[1] = (rgb & 0x0000ff00) >> 8;
        result[2] = (rgb & 0x000000ff) >> 0;
        return result;
    }
    
    public MSOColor(int value) {
        // The shift sign-extends when the top bit is set, but only bits 0x10 and 0x08 of the
        // result are tested, and 0x10 wins when both are set. For example, 0x18000005 gives type
        // 16 and value 5, and any other high byte gives type 0.
        int colortype = (value & 0xff000000) >> 24;
        if ((colortype & 16) != 0) {
            type = 16;
        } else if ((colortype & 8) != 0) {
            type = 8;
        } else {
            type = 0;
        }
        
        // The top byte is dropped, so getPackedValue rebuilds it from the normalised type alone.
        this.value = value & 0x00ffffff;
    }
    
    public MSOColor(java.awt.Color pColor) {
        // Packs red into the low byte and blue into bits 16 to 23, so Color.RED becomes 0x0000FF;
        // alpha is not kept.
        type = 0;
        final int r = pColor.getRed();
        final int g = pColor.getGreen();
        final int b = pColor.getBlue();
        
        value = r;
        value = value | (g << 8);
        value = value | (b << 16);
    }
    
    /**
     * A shape must resolve scheme color
     * @param shape the shape whom style is belong to.
     */
    public Color resolveAwtColor(IShape shape) {
        Color resolvedColor = null;
        
        // For type 8 the whole 24-bit value is passed as the index, and any type other than 8 or
        // 16 takes the RGB branch.
        switch (type) {
            /* system color */
            case 8:
                resolvedColor = shape.getContainer().getSchemeColor(value);
                break;
            /* scheme color */
            case 16:
                resolvedColor = resolveSchemeColor(shape);
                break;
            /* rgb color */
            default:
                int[] rgb = MSOColor.splitRgb(value);
                // splitRgb returns blue, green, red for this byte order, hence the reversed
                // indexes: value 0x0080FF gives red 255, green 128 and blue 0.
                resolvedColor = new Color(rgb[2], rgb[1], rgb[0]);
                break;
        }
        return resolvedColor;
    }
    
    /**
     * A shape must resolve scheme color
     * @param shape the shape whom style is belong to.
     */
    public Color resolveAwtColor(IShape shape, int alpha) {
        Color newColor = resolveAwtColor(shape);
        // Rebuilds the resolved color with the given alpha, which java.awt.Color requires to be in
        // the range 0 to 255; any alpha it carried before is replaced.
        newColor = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), alpha);
        return newColor;
    }
    
    /**
     * Resolves the color against a cluster; scheme colors resolve to white.
     */
    public Color resolveAwtColor(Cluster cluster, int alpha) {
        Color resolvedColor = null;
        
        switch (type) {
            /* system color */
            case 8:
                resolvedColor = cluster.getSchemeColor(value);
                break;
            /* scheme color */
            case 16:
                // Returns before the alpha step, so a type-16 color comes back as opaque white
                // whatever alpha is passed.
                return Color.WHITE; // white
            /* rgb color */
            default:
                int[] rgb = MSOColor.splitRgb(value);
                resolvedColor = new Color(rgb[2], rgb[1], rgb[0]);
                break;
        }
        
        resolvedColor = new Color(resolvedColor.getRed(), resolvedColor.getGreen(), resolvedColor.getBlue(), alpha);
        return resolvedColor;
    }
    
    /**
     * Resolve the RGB value of the scheme color.
     * @param shape
     * @return The RGB value.
     */
    private Color resolveSchemeColor(IShape shape) {
        // A type-16 value packs the table or reference index in bits 0 to 7, a transform code in
        // bits 8 to 11, effect flags in bits 12 to 15 and the transform parameter in bits 16 to
        // 23. For example, 0x8001F0 gives index 0xF0, transform 0x100 and param 0x80.
        final int schemeIdx = value & 0x000000ff;
        final int txform = value & 0x00000f00;
        final int effect = value & 0x0000f000;
        final int param = (value & 0x00ff0000) >> 16;
        
        Color color;
        // 0x14 is the table's length, so indices 0 to 19 read the table and every other index goes
        // to the reference switch.
        if (schemeIdx < 0x14) {
            /* Get the color from the scheme color table. */
            color = MSOColor.themeColors[schemeIdx];
        } else {
            final LineFormat lineFormat = shape.getLineFormat();
            final FillFormat fillFormat = shape.getFillFormat();
            final OuterShadowFormat outerShadowFormat = shape.getOuterShadowFormat();
            
            // Indices 0xF0 to 0xF7 take a color from the shape's fill, line or outer shadow
            // format, and any other index keeps black. The chosen color is then resolved through
            // resolveAwtColor, so a reference that is itself type 16 recurses.
            MSOColor resolvedColor = black;
            /* Get the referenced color. */
            switch (schemeIdx) {
                case 0xF0:
                    resolvedColor = fillFormat.getColor();
                    break;
                //Line color takes precedence over fill color
                case 0xF1:
                    resolvedColor = lineFormat.getBooleanProperty(LineFormat.visibleKey) ? lineFormat.getColor() :  fillFormat.getColor();
                    break;
                case 0xF2:
                    resolvedColor = lineFormat.getColor();
                    break;
                case 0xF3:
                    resolvedColor = outerShadowFormat.getColor();
                    break;
                case 0xF4:
                    resolvedColor = fillFormat.getColor();
                    break;
                case 0xF5:
                    resolvedColor = fillFormat.getBackColor();
                    break;
                case 0xF6:
                    resolvedColor = lineFormat.getBackColor();
                    break;
                case 0xF7:
                    // The fill color is used when FILLED is true; otherwise the line color is
                    // used.
                    resolvedColor = fillFormat.getBooleanProperty(FillFormat.FILLED) ? fillFormat.getColor() : lineFormat.getColor();
                    break;
            }
            
            /* Resolve color. */
            color = resolvedColor.resolveAwtColor(shape);
        }
        
        int red   = color.getRed();
        int green = color.getGreen();
        int blue  = color.getBlue();
        
        /* Applying binary operation */
        switch (txform) {
            case 0x0100:
                //multipling
                double ratio = param / 255.0;
                // Each channel is scaled by param/255 and rounded: red 200 with param 128 gives
                // about 100.
                red  = (int) Math.round(red * ratio);
                green = (int) Math.round(green * ratio);
                blue = (int) Math.round(blue * ratio);
                break;
            case 0x0200:
                //producing lighter colors
                double ratio2 = param / 255.0;
                // Each channel blends toward 255 by the same ratio: red 100 with param 128 gives
                // 50.2 + 127.0, about 177.
                red  = (int) Math.round(ratio2 * red + 255 * (1 - ratio2));
                green = (int) Math.round(ratio2 * green + 255 * (1 - ratio2));
                blue = (int) Math.round(ratio2 * blue + 255 * (1 - ratio2));
                break;                                                        
            case 0x0300:
                //adding a constant value
                blue += param;
                green += param;
                // Results outside 0 to 255 are left for the clamp below: red 200 plus param 100
                // gives 300, which is clamped to 255.
                red += param;                                                        
                break;                                                        
            case 0x0400:
                //subtracting a constant value
                blue -= param;
                green -= param;
                red -= param;                                                        
                break;
            case 0x0500:
                //subtracting from a constant value
                red = param - red;
                green = param - green;
                blue = param - blue;                                                        
                break;
            case 0x0600:
                //producing low- and high-contrast colors
                red = (red < param) ? 0 : 255;
                green = (green < param) ? 0 : 255;
                blue = (blue < param) ? 0 : 255;
                break;
        }
        
        /* IntValue values fix up. */
        red   = Math.max(red,   0);
        // Clamping runs before the effects, so the grayscale weights and the XOR work on values
        // between 0 and 255.
        green = Math.max(green, 0);
        blue  = Math.max(blue,  0);
        
        red   = Math.min(red,   255);
        green = Math.min(green, 255);
        blue  = Math.min(blue,  255);
        
        /* Effects may be combined. */
        if ((effect & 0x00008000) != 0) { //grayscale
            // The weights sum to 1.0 and the cast truncates: pure red (255, 0, 0) gives 76.
            int gray = (int) (green * 0.59 + 0.30 * red + blue * 0.11);
            red = green = blue = gray;
        }
        if ((effect & 0x00004000) != 0) {
            // XOR with 0x80 flips the top bit of each channel, so 200 becomes 72 and 72 becomes
            // 200.
            red   = red ^ 0x80;
            green = green ^ 0x80;
            blue  = blue ^ 0x80;
        }
        if ((effect & 0x00002000) != 0) {
            // Inversion runs after the other effects, so with grayscale and inversion both set,
            // pure red becomes gray 76 and then 179.
            red   = 255 - red;
            green = 255 - green;
            blue  = 255 - blue;
        }
        
        /* IntValue values fix up. */
        red   = Math.max(red,   0);
        green = Math.max(green, 0);
        blue  = Math.max(blue,  0);
        
        red   = Math.min(red,   255);
        green = Math.min(green, 255);
        blue  = Math.min(blue,  255);
        // The result is opaque; the resolveAwtColor overload that takes an alpha adds one
        // afterwards.
        return new Color(red, green, blue);        
    }
}
