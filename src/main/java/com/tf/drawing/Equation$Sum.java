package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Adds the first two arguments and subtracts the third.
 */
public class Equation$Sum extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        // Example: 10, 5, 3 gives 12.
        return (params[0].evaluate(as, withFlip, lineBox) + params[1].evaluate(as, withFlip, lineBox) - params[2]
                .evaluate(as, withFlip, lineBox));
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        return ((params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox)) 
                + (params[1] instanceof Argument.FormulaIndex ? 
                    params[1].evaluate(as, withFlip, lineBox, cache) 
                    : params[1].evaluate(as, withFlip, lineBox)) 
                - (params[2] instanceof Argument.FormulaIndex ? 
                    params[2].evaluate(as, withFlip, lineBox, cache) 
                    : params[2].evaluate(as, withFlip, lineBox)));
    }
}
