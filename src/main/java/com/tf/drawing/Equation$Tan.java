package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * First argument times the tangent of the second, an angle in degrees scaled by 65536.
 */
public class Equation$Tan extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        // Example: 100 with angle 2949120 (45 degrees) gives about 100; near 90 degrees the result
        // grows without bound.
        return params[0].evaluate(as, withFlip, lineBox)
                * Math.tan(Math.toRadians(params[1].evaluate(as, withFlip, lineBox) / 65536.0));
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        return (params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox))
                * Math.tan(Math.toRadians(params[1] instanceof Argument.FormulaIndex ? 
                        params[1].evaluate(as, withFlip, lineBox, cache) / 65536.0
                        : params[1].evaluate(as, withFlip, lineBox) / 65536.0));
        
    }
}
