package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Square root of its argument; a negative argument yields NaN.
 */
public class Equation$Sqrt extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        return Math.sqrt(params[0].evaluate(as, withFlip, lineBox));
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        return Math.sqrt(params[0] instanceof Argument.FormulaIndex ? 
                params[0].evaluate(as, withFlip, lineBox, cache) 
                : params[0].evaluate(as, withFlip, lineBox));
    }
}
