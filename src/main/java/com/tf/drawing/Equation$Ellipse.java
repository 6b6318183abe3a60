package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Height on an ellipse with half-axis a and height b at horizontal offset x.
 */
public class Equation$Ellipse extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        double x = params[0].evaluate(as, withFlip, lineBox);
        double a = params[1].evaluate(as, withFlip, lineBox);
        double b = params[2].evaluate(as, withFlip, lineBox);
        // Example: x=3, a=5, b=10 gives sqrt(1 - 0.36) * 10 = 8. When |x| exceeds |a| the result
        // is NaN, and a=0 divides by zero.
        return Math.sqrt(1 - (Math.pow(x / a, 2))) * b;
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        double x = params[0] instanceof Argument.FormulaIndex ? params[0].evaluate(as, withFlip, lineBox, cache)
                : params[0].evaluate(as, withFlip, lineBox);
        double a = params[1] instanceof Argument.FormulaIndex ? params[1].evaluate(as, withFlip, lineBox, cache)
                : params[1].evaluate(as, withFlip, lineBox);
        double b = params[2] instanceof Argument.FormulaIndex ? params[2].evaluate(as, withFlip, lineBox, cache)
                : params[2].evaluate(as, withFlip, lineBox);
        return Math.sqrt(1 - (Math.pow(x / a, 2))) * b;
    }
}
