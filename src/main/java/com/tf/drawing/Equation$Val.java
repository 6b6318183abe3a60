package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Returns its single argument unchanged.
 */
public class Equation$Val extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        return params[0].evaluate(as, withFlip, lineBox);
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        // The argument is evaluated once here and again below; only the second result is returned.
        if (params[0] instanceof Argument.FormulaIndex) {
            params[0].evaluate(as, withFlip, lineBox, cache);
        } else {
            params[0].evaluate(as, withFlip, lineBox);
        }
        return (params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox));
    }
}
