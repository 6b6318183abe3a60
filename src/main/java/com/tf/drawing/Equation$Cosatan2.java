package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Scales a by the cosine of the angle of the point (b, c).
 */
public class Equation$Cosatan2 extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        double a = params[0].evaluate(as, withFlip, lineBox);
        double b = params[1].evaluate(as, withFlip, lineBox);
        double c = params[2].evaluate(as, withFlip, lineBox);
        // Example: a=10, b=3, c=4 gives 10 * 3/5 = 6.
        return a * Math.cos(Math.atan2(c, b));
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        double a = params[0] instanceof Argument.FormulaIndex ? params[0].evaluate(as, withFlip, lineBox, cache)
                : params[0].evaluate(as, withFlip, lineBox);
        double b = params[1] instanceof Argument.FormulaIndex ? params[1].evaluate(as, withFlip, lineBox, cache)
                : params[1].evaluate(as, withFlip, lineBox);
        double c = params[2] instanceof Argument.FormulaIndex ? params[2].evaluate(as, withFlip, lineBox, cache)
                : params[2].evaluate(as, withFlip, lineBox);
        return a * Math.cos(Math.atan2(c, b));
    }
}
