package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

/**
 * this class represents the operation which picks only
 * the remainder of a channel value (in case the value
 * is greater than one).
 */
@SuppressWarnings("unchecked")
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PickComponentRemainder implements IColorOperation, Cloneable {

	/**
	 * clone delegates to copy, which returns null if cloning fails.
	 */
	@Override
    public Object clone() {
        return this.copy();
    }

    /** the operation's target component. */
    private PickComponentRemainder.Target target = null;

    // ====================================================

    /**
     * the constructor with the target component as argument.
     * 
     * @param target   the target component to evaluate.
     */
    public PickComponentRemainder(PickComponentRemainder.Target target) {
        // RED and HUE map to channel 1, GREEN and SATURATION to channel 2, BLUE and LUMINANCE to
        // channel 3; a null target makes apply do nothing.
        this.target = target;
    }

    // ====================================================

    /**
     * modifies the provided color value by applying the
     * operation.
     * 
     * @param value   the color value to apply the operation to.
     */
    @Override
    public final void apply(ColorValue value) {

        float result = 0f;

        // Values up to and including 1 are kept; above 1 only the fractional part is kept, e.g.
        // 1.25 becomes 0.25 and exactly 2.0 becomes 0.0.
        if (target == PickComponentRemainder.Target.RED || target == PickComponentRemainder.Target.HUE) {
            result = value.channel1;
            if (value.channel1 > 1.0f)
                result = value.channel1 - (int)(value.channel1 / 1.0f);
            value.channel1 = result;        
        }
        else if (target == PickComponentRemainder.Target.GREEN || target == PickComponentRemainder.Target.SATURATION) {
            result = value.channel2;
            if (value.channel2 > 1.0f)
                result = value.channel2 - (int)(value.channel2 / 1.0f);
            value.channel2 = result;       
        }
        else if (target == PickComponentRemainder.Target.BLUE || target == PickComponentRemainder.Target.LUMINANCE) {
            result = value.channel3;
            if (value.channel3 > 1.0f)
                result = value.channel3 - (int)(value.channel3 / 1.0f);
            value.channel3 = result;        
        }
        else if (target == PickComponentRemainder.Target.ALPHA) {
            result = value.alpha;
            if (value.alpha > 1.0f)
                result = value.alpha - (int)(value.alpha / 1.0f);
            value.alpha = result;        
        }
    }

    // ====================================================

    @Override
    public final IColorOperation copy() {
        IColorOperation copied = null;
        try {
            // The only field is the target reference, so a shallow clone gives an equivalent
            // operation.
            copied = (IColorOperation)super.clone();
        } catch (CloneNotSupportedException e) {
            TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return copied;
    }

    /**
     * Equality depends only on the target; hashCode is not overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        // check compatibility:
        if (obj instanceof PickComponentRemainder) {

            // compare fields:
            return (this.target == ((PickComponentRemainder)obj).target);
        }

        return false;
    }

    /**
     * The component a PickComponentRemainder wraps.
     */
    public enum Target {
        RED, GREEN, BLUE, HUE, SATURATION, LUMINANCE, ALPHA
    }
}
