package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Larger of the first two arguments.
 */
public class Equation$Max extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        // If either argument is NaN the result is NaN, as Math.max returns it.
        return Math.max(params[0].evaluate(as, withFlip, lineBox), params[1].evaluate(as, withFlip, lineBox));
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        return Math.max(
                params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox), 
                params[1] instanceof Argument.FormulaIndex ? 
                    params[1].evaluate(as, withFlip, lineBox, cache)
                    : params[1].evaluate(as, withFlip, lineBox));
    }
}
