package com.tf.drawing;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Picks the second argument when the first is strictly positive, else the third.
 */
public class Equation$If extends Equation {

    @Override
    public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
    	// All three arguments are evaluated before choosing, so every branch runs regardless of
    	// the condition.
    	double val0 = params[0].evaluate(as, withFlip, lineBox);
    	double val1 = params[1].evaluate(as, withFlip, lineBox);
    	double val2 = params[2].evaluate(as, withFlip, lineBox);
        
    	// Zero counts as not positive and selects val2.
    	return ((val0 > 0)? val1 : val2);
    }

    @Override
    public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
        double val0 = params[0] instanceof Argument.FormulaIndex ? 
                params[0].evaluate(as, withFlip, lineBox, cache) 
                : params[0].evaluate(as, withFlip, lineBox);
        double val1 = params[1] instanceof Argument.FormulaIndex ? 
                params[1].evaluate(as, withFlip, lineBox, cache) 
                : params[1].evaluate(as, withFlip, lineBox);
        double val2 = params[2] instanceof Argument.FormulaIndex ? 
                params[2].evaluate(as, withFlip, lineBox, cache) 
                : params[2].evaluate(as, withFlip, lineBox);
        return ((val0 > 0)? val1 : val2);
    }

}
