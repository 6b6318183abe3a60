package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Halves the sum of two arguments and truncates toward zero.
 */
public class Equation$Mid extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        double val = (params[0].evaluate(as, withFlip, lineBox) + params[1].evaluate(as, withFlip, lineBox)) / 2;
        // Example: 7 and 0 give 3, while -7 and 0 give -3, not -4.
        val = (val > 0) ? Math.floor(val) : Math.ceil(val);
        return val;
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        double val = (
                (params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox)) + 
                (params[1] instanceof Argument.FormulaIndex ? 
                    params[1].evaluate(as, withFlip, lineBox, cache) 
                    : params[1].evaluate(as, withFlip, lineBox))) / 2;
        val = (val > 0) ? Math.floor(val) : Math.ceil(val);
        return val;
    }
}
