package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Absolute value of its single argument.
 */
public class Equation$Abs extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        return Math.abs(params[0].evaluate(as, withFlip, lineBox));
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        // Only formula index arguments are resolved through the cache; others evaluate directly.
        return Math.abs(params[0] instanceof Argument.FormulaIndex ? 
                params[0].evaluate(as, withFlip, lineBox, cache) 
                : params[0].evaluate(as, withFlip, lineBox));
    }
}
