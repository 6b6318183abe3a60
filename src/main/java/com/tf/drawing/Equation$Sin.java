package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * First argument times the sine of the second, an angle in degrees scaled by 65536.
 */
public class Equation$Sin extends Equation {
    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
        // Example: 100 with angle 1966080 (30 degrees) gives 50.
        return params[0].evaluate(as, withFlip, lineBox)
                * Math.sin(Math.toRadians(params[1].evaluate(as, withFlip, lineBox) / 65536.0));
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        return (params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox))
                * Math.sin(Math.toRadians(params[1] instanceof Argument.FormulaIndex ? 
                        params[1].evaluate(as, withFlip, lineBox, cache) / 65536.0
                        : params[1].evaluate(as, withFlip, lineBox) / 65536.0));
        
    }
}
