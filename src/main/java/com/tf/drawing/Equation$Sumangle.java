package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Adds the second argument and subtracts the third, both in whole degrees, to an angle already
 * scaled by 65536.
 */
public class Equation$Sumangle extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        double angle = params[0].evaluate(as, withFlip, lineBox);
        // Scaled by 65536 to match the unit of the first argument.
        double x = params[1].evaluate(as, withFlip, lineBox) * 65536.0;
        double y = params[2].evaluate(as, withFlip, lineBox) * 65536.0;
        // Example: angle 0, x=90, y=0 gives 5898240, i.e. 90 degrees in scaled units.
        return angle + x - y;
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        double angle = params[0] instanceof Argument.FormulaIndex ? params[0].evaluate(as, withFlip, lineBox, cache)
                : params[0].evaluate(as, withFlip, lineBox);
        double x = params[1] instanceof Argument.FormulaIndex ? params[1].evaluate(as, withFlip, lineBox, cache)
                : params[1].evaluate(as, withFlip, lineBox);
        double y = params[2] instanceof Argument.FormulaIndex ? params[2].evaluate(as, withFlip, lineBox, cache)
                : params[2].evaluate(as, withFlip, lineBox);
        return angle + (x * 65536.0) - (y * 65536.0);
    }
}
