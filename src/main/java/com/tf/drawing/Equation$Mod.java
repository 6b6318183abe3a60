package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Despite the name, returns the length of the vector (a, b, c), not a remainder.
 */
public class Equation$Mod extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        double a = params[0].evaluate(as, withFlip, lineBox);
        double b = params[1].evaluate(as, withFlip, lineBox);
        double c = params[2].evaluate(as, withFlip, lineBox);
        // Example: 3, 4, 0 gives 5. Result is never negative.
        return Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2) + Math.pow(c, 2));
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
        return Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2) + Math.pow(c, 2));
    }
}
