package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Computes a * b / c rounded to the nearest whole number.
 */
public class Equation$Product extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        double a = params[0].evaluate(as, withFlip, lineBox);
        double b = params[1].evaluate(as, withFlip, lineBox);
        double c = params[2].evaluate(as, withFlip, lineBox);
        // Math.round saturates at Long.MAX_VALUE when the quotient is too large or positive
        // infinity, e.g. when c is 0 and a*b is positive.
        double ret = Math.round((a * b) / c);
        // In that case the unrounded quotient is returned so huge or infinite values are not
        // clamped. Example: 3, 5, 2 gives 8.
        if (ret == Long.MAX_VALUE) {
            ret = ((a * b) / c);
        }
        return ret;
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        double a = (params[0] instanceof Argument.FormulaIndex ? 
                params[0].evaluate(as, withFlip, lineBox, cache) 
                : params[0].evaluate(as, withFlip, lineBox));
        double b = (params[1] instanceof Argument.FormulaIndex ? 
                params[1].evaluate(as, withFlip, lineBox, cache) 
                : params[1].evaluate(as, withFlip, lineBox));
        double c = (params[2] instanceof Argument.FormulaIndex ? 
                params[2].evaluate(as, withFlip, lineBox, cache) 
                : params[2].evaluate(as, withFlip, lineBox));
        double ret = Math.round((a * b) / c);
        // Same saturation check as in evaluate, written as the double value of Long.MAX_VALUE.
        if (ret == 9.223372036854776E18 /*Long.MAX_VALUE*/) {
            ret = ((a * b) / c);
        }
        return ret;
    }
}
