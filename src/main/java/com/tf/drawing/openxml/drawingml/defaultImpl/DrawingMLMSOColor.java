package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.color.operations.ColorValue;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;

import java.awt.Color;
import java.util.Iterator;

/**
 * This class can keep not only the color value of  <code>MSOColor</code> but also operations of
 * <code>ColorOperation</code>.
 * You can get the final color by calling <code>resolveAwtColor</code> method.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLMSOColor extends MSOColor {
    /** A set of color operations */
    public GroupColorOperation colorOperation = new GroupColorOperation();
    
    public DrawingMLMSOColor() {
        super(0);
        // -1 marks a color without a value of its own, see mergeWith
        this.type = -1;
    }
    
    /**
     * A non-opaque color keeps its alpha as an operation as well, e.g. alpha 128 adds alphaSet(128
     * / 255F), about 0.502.
     */
    public DrawingMLMSOColor(Color color) {
        super(color);
        
        int alpha = color.getAlpha();
        if (alpha != 255) {
            addOperation(ColorOperations.alphaSet(alpha / 255F));
        }
    }
    
    public DrawingMLMSOColor(int color) {
        super(color);
    }
    
    public DrawingMLMSOColor(MSOColor color) {
        super(color);
    }
    
    /**
     * Gets the alpha value after applying the color operations to an opaque black.
     * 
     * @return the alpha value as [0 ~ 0xff].
     */
    public final int getAlpha() {
        // Opaque black is used so that only the operations decide the result; with no operations
        // this returns 255.
        ColorValue baseColorValue = new ColorValue(0.0F, 0.0F, 0.0F, 1.0F);
        colorOperation.apply(baseColorValue);
        
        // The cast truncates, so an alpha of 0.502 gives 128 but 0.5 gives 127.
        return (int) (baseColorValue.alpha * 255F);
    }
    
    public final void addOperation(GroupColorOperation operation) {
        colorOperation.addOperation(operation);
    }
    
    /**
     * Merges the given color into this color. 
     * The given color's operations precede the color operations of this color.
     * 
     * @param color the color that will be used for the new color value.
     * @return a new merged {@link DrawingMLMSOColor}  instance.
     */
    public final DrawingMLMSOColor mergeWith(DrawingMLMSOColor color) {
        DrawingMLMSOColor result = null;
        
        // Only a color without its own value takes the value and type of the given color; any
        // other color keeps its own and comes back as a copy.
        if (this.type == -1) {
            result = duplicate();
            result.type = color.type;
            result.value = color.value;
            
            GroupColorOperation newColorOperation = new GroupColorOperation();
            
            // The given color's operations go first, so this color's operations are applied on top
            // of them.
            Iterator iterator = color.colorOperation.operations.iterator();
            while (iterator.hasNext()) {
                newColorOperation.addOperation((IColorOperation) iterator.next());
            }
            
            Iterator ownIterator = this.colorOperation.operations.iterator();
            while (ownIterator.hasNext()) {
                newColorOperation.addOperation((IColorOperation) ownIterator.next());
            }
            
            // A new group is built so that neither source color's operation list is changed by the
            // merge.
            result.colorOperation = newColorOperation;
        } else {
            result = duplicate();
        }
        
        return result;
    }
    
    @Override
    public final Color resolveAwtColor(Cluster cluster, int aspectType) {
        // The operations are always applied after the base color is resolved, so theme or scheme
        // lookups see the unmodified color.
        Color baseColor = super.resolveAwtColor(cluster, aspectType);
        ColorValue baseColorValue = new ColorValue(baseColor);
        colorOperation.apply(baseColorValue);
        return new Color(baseColorValue.toColor().getRGB(), true);
    }

    @Override
    public final Color resolveAwtColor(IShape shape, int aspectType) {
        Color baseColor = super.resolveAwtColor(shape, aspectType);
        ColorValue baseColorValue = new ColorValue(baseColor);
        colorOperation.apply(baseColorValue);
        return new Color(baseColorValue.toColor().getRGB(), true);
    }
    
    @Override
    public final Color resolveAwtColor(IShape shape) {
        Color baseColor = super.resolveAwtColor(shape);
        ColorValue baseColorValue = new ColorValue(baseColor);
        colorOperation.apply(baseColorValue);
        return new Color(baseColorValue.toColor().getRGB(), true);
    }
    
    @Override
    public final MSOColor copy() {
        return duplicate();
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    public final DrawingMLMSOColor duplicate() {
        // The int constructor adds no operations, so the copied group is the only one the result
        // holds.
        DrawingMLMSOColor result = new DrawingMLMSOColor(0);
        
        result.type = this.type;
        result.value = this.value;
        // A deep copy keeps later addOperation calls on the copy from reaching this color.
        result.colorOperation = this.colorOperation.deepCopy();
        
        return result;
    }
    
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof DrawingMLMSOColor) {
            // Two colors with the same packed value can still differ in their operations, so both
            // must match.
            if (getPackedValue() == ((DrawingMLMSOColor) object).getPackedValue()) {
             // to compare implicit color too
                result = this.colorOperation.equals(((DrawingMLMSOColor) object).colorOperation);
            }
        }
        return result;
    }
}
