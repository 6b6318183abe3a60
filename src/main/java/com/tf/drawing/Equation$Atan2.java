package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Angle of the point (x, y) in degrees scaled by 65536.
 */
public class Equation$Atan2 extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        double x = params[0].evaluate(as, withFlip, lineBox);
        double y = params[1].evaluate(as, withFlip, lineBox);
        // Note the argument order: x is first, y second. Example: x=0, y=1 gives 90 degrees,
        // returned as 5898240.
        return Math.toDegrees(Math.atan2(y, x)) * 65536.0;
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        double x = params[0] instanceof Argument.FormulaIndex ? 
                params[0].evaluate(as, withFlip, lineBox, cache) 
                : params[0].evaluate(as, withFlip, lineBox);
        double y = params[1] instanceof Argument.FormulaIndex ? 
                params[1].evaluate(as, withFlip, lineBox, cache) 
                : params[1].evaluate(as, withFlip, lineBox);
        return Math.toDegrees(Math.atan2(y, x)) * 65536.0;
    }
}
