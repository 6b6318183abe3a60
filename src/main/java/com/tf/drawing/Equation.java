/*
 * Parses and evaluates shape formulas written as an operator name followed by whitespace-separated
 * arguments. parse splits the text, finds the operator's position in operatorNames, asks create
 * for the matching nested subclass, records that position in type and fills params through
 * Argument.parse. Each subclass computes its value from params by fixed position. evaluate sends
 * every argument through the three-argument Argument.evaluate, while evaluateCached sends only
 * Argument.FormulaIndex arguments through the overload that takes the map. Angle inputs and
 * outputs of the trigonometric operators use 65536 units per degree.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Base type for all operators; instances hold no state beyond type and params, and every subclass
 * reads params[0], params[1] or params[2] directly.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class Equation implements Serializable {
    /**
     * The position of each name is the operator's type code: create's switch and toString both
     * depend on this order, so inserting or reordering a name changes the meaning of every stored
     * type value.
     */
    public static final String operatorNames[] = {"val", "sum", "prod", "mid", "abs",
        "min", "max", "if", "mod", "atan2", "sin", "cos", "cosatan2", "sinatan2",
        "sqrt", "sumangle", "ellipse", "tan"};
    /**
     * Index into operatorNames, assigned by parse. create does not set it, so an instance made
     * only through create keeps 0 and prints as "val".
     */
    public int type;
    /**
     * Null until parse assigns it. Subclasses index it without checking its length, so a formula
     * with fewer arguments than its operator reads throws ArrayIndexOutOfBoundsException when
     * evaluated; extra arguments are ignored.
     */
    public Argument[] params = null;

    public Equation() {
        this(null);
    }

    private Equation(Argument[] params) {
    }

    // Creates the equation for the given index into operatorNames.
    public static Equation create(int type) {
        // Neither type nor params is set here. Any index outside 0 to 17 falls to the default and
        // yields null.
        Equation eq = null;
        switch (type) {
        case 0:
            eq = new Equation.Val();
            break;
        case 1:
            eq = new Equation.Sum();
            break;
        case 2:
            eq = new Equation.Product();
            break;
        case 3:
            eq = new Equation.Mid();
            break;
        case 4:
            eq = new Equation.Abs();
            break;
        case 5:
            eq = new Equation.Min();
            break;
        case 6:
            eq = new Equation.Max();
            break;
        case 7:
            eq = new Equation.If();
            break;
        case 8:
            eq = new Equation.Mod();
            break;
        case 9:
            eq = new Equation.Atan2();
            break;
        case 10:
            eq = new Equation.Sin();
            break;
        case 11:
            eq = new Equation.Cos();
            break;
        case 12:
            eq = new Equation.Cosatan2();
            break;
        case 13:
            eq = new Equation.Sinatan2();
            break;
        case 14:
            eq = new Equation.Sqrt();
            break;
        case 15:
            eq = new Equation.Sumangle();
            break;
        case 16:
            eq = new Equation.Ellipse();
            break;
        case 17:
            eq = new Equation.Tan();
            break;
        default:
            eq = null;
        }
        return eq;
    }

    public static Equation parse(String text) {
        // The default StringTokenizer delimiters are used, so spaces, tabs and line breaks all
        // separate tokens, and runs of them count as one.
        StringTokenizer st = new StringTokenizer(text);
        // The count is taken before the operator token is consumed, hence the minus one. For an
        // operator plus three argument tokens, countTokens is 4 and the array gets 3 slots. Empty
        // or blank text gives a count of 0, and the array size of -1 throws
        // NegativeArraySizeException before any lookup.
        Argument[] arguments = new Argument[st.countTokens() - 1];
        String op = st.nextToken();
        Equation eq = null;
        // The match is an exact, case-sensitive String.equals, and the scan stops at the first
        // hit.
        for (int i = 0; i < operatorNames.length; i++) {
            if (operatorNames[i].equals(op)) {
                eq = create(i);
                eq.type = i;
                break;
            }
        }
        // An unknown operator returns null without parsing any of the remaining tokens.
        if (eq == null) {
            return null;
        }

        for (int i = 0; i < arguments.length; i++) {
            // Tokens keep their order, so the i-th token after the operator becomes params[i], the
            // position each subclass reads.
            arguments[i] = Argument.parse(st.nextToken());
        }
        eq.params = arguments;
        return eq;
    }

    @Override
    public String toString() {
        // Builds the operator name and then each argument's own toString, each followed by one
        // space, so the result always ends with a space. With params still null, the loop throws
        // NullPointerException.
        StringBuffer sb = new StringBuffer(operatorNames[type] + " ");
        for (int i = 0; i < params.length; i++) {
            sb.append(params[i] + " ");
        }
        return sb.toString();
    }

    /**
     * Subclasses pass the shape, flip flag and box unchanged to each argument and combine the
     * results.
     */
    public abstract double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox);

    // Like evaluate, but formula index arguments are resolved through the given map.
    public abstract double evaluateCached(AutoShape as, boolean v, Rectangle imRect, HashMap formulaConstants);

    public static class Abs extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // A NaN argument stays NaN through Math.abs.
            return Math.abs(params[0].evaluate(as, withFlip, lineBox));
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            // Only Argument.FormulaIndex arguments use the map-based overload; all other argument
            // kinds are evaluated exactly as in evaluate. Every subclass repeats this per-argument
            // test, so a new subclass must apply it to each param it reads.
            return Math.abs(params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox));
        }
    }

    public static class Atan2 extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            double x = params[0].evaluate(as, withFlip, lineBox);
            double y = params[1].evaluate(as, withFlip, lineBox);
            // The first argument is x and the second y, reversed relative to Math.atan2's
            // parameter order. The degrees are scaled by 65536: x=1, y=1 gives 45 * 65536 =
            // 2949120. x=0, y=0 gives 0.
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
            // Same scaling as evaluate, so cached and uncached results agree.
            return Math.toDegrees(Math.atan2(y, x)) * 65536.0;
        }
    }

    public static class Cos extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // The first argument times the cosine of the second, taken as an angle in 1/65536 of a
            // degree. For 100 and 5898240 (90 degrees), the result is a tiny floating-point value
            // near 0, not exactly 0.
            return params[0].evaluate(as, withFlip, lineBox)
                    * Math.cos(Math.toRadians(params[1].evaluate(as, withFlip, lineBox) / 65536.0));
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            return (params[0] instanceof Argument.FormulaIndex ? 
                        params[0].evaluate(as, withFlip, lineBox, cache) 
                        : params[0].evaluate(as, withFlip, lineBox))
                    * Math.cos(Math.toRadians(params[1] instanceof Argument.FormulaIndex ? 
                            params[1].evaluate(as, withFlip, lineBox, cache) / 65536.0
                            : params[1].evaluate(as, withFlip, lineBox) / 65536.0));

        }
    }

    public static class Cosatan2 extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            double a = params[0].evaluate(as, withFlip, lineBox);
            double b = params[1].evaluate(as, withFlip, lineBox);
            double c = params[2].evaluate(as, withFlip, lineBox);
            // atan2's radian result goes straight to cos with no 65536 scaling, giving a times the
            // cosine of the angle of the point (b, c). For a=10, b=3, c=4, the cosine is 3/5 and
            // the result is 6.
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

    public static class Ellipse extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            double x = params[0].evaluate(as, withFlip, lineBox);
            double a = params[1].evaluate(as, withFlip, lineBox);
            double b = params[2].evaluate(as, withFlip, lineBox);
            // Gives b * sqrt(1 - (x/a)^2), the height of an ellipse with semi-axes a and b at
            // horizontal offset x. For x=3, a=5, b=10: sqrt(1 - 0.36) = 0.8, so the result is 8.
            // If |x| > |a|, or a is 0, the square-root argument is negative or NaN and the result
            // is NaN.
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

    public static class If extends Equation {

        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // All three arguments are evaluated before the choice, so the branch not taken is
            // still computed.
            double val0 = params[0].evaluate(as, withFlip, lineBox);
            double val1 = params[1].evaluate(as, withFlip, lineBox);
            double val2 = params[2].evaluate(as, withFlip, lineBox);

            // The test is strictly greater than zero: 0, negative values and NaN all select the
            // third argument.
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

    public static class Max extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // Math.max returns NaN if either argument is NaN.
            return Math.max(params[0].evaluate(as, withFlip, lineBox), params[1].evaluate(as, withFlip, lineBox));
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            return Math.max(
                    params[0] instanceof Argument.FormulaIndex ? 
                        params[0].evaluate(as, withFlip, lineBox, cache) 
                        : params[0].evaluate(as, withFlip, lineBox), 
                    params[1] instanceof Argument.FormulaIndex ? 
                        params[1].evaluate(as, withFlip, lineBox, cache)
                        : params[1].evaluate(as, withFlip, lineBox));
        }
    }

    public static class Mid extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // The average is truncated toward zero rather than rounded. For 3 and 4, 3.5 becomes
            // 3; for -3 and -4, -3.5 becomes -3.
            double val = (params[0].evaluate(as, withFlip, lineBox) + params[1].evaluate(as, withFlip, lineBox)) / 2;
            val = (val > 0) ? Math.floor(val) : Math.ceil(val);
            return val;
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            double val = (
                    (params[0] instanceof Argument.FormulaIndex ? 
                        params[0].evaluate(as, withFlip, lineBox, cache) 
                        : params[0].evaluate(as, withFlip, lineBox)) + 
                    (params[1] instanceof Argument.FormulaIndex ? 
                        params[1].evaluate(as, withFlip, lineBox, cache) 
                        : params[1].evaluate(as, withFlip, lineBox))) / 2;
            val = (val > 0) ? Math.floor(val) : Math.ceil(val);
            return val;
        }
    }

    public static class Min extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // Math.min returns NaN if either argument is NaN.
            return Math.min(params[0].evaluate(as, withFlip, lineBox), params[1].evaluate(as, withFlip, lineBox));
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            return Math.min(params[0] instanceof Argument.FormulaIndex ? 
                        params[0].evaluate(as, withFlip, lineBox, cache) 
                        : params[0].evaluate(as, withFlip, lineBox), 
                    params[1] instanceof Argument.FormulaIndex ? 
                        params[1].evaluate(as, withFlip, lineBox, cache) 
                        : params[1].evaluate(as, withFlip, lineBox));
        }
    }

    public static class Mod extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            double a = params[0].evaluate(as, withFlip, lineBox);
            double b = params[1].evaluate(as, withFlip, lineBox);
            double c = params[2].evaluate(as, withFlip, lineBox);
            // Returns the Euclidean length of the vector (a, b, c). For 3, 4, 0 the result is 5;
            // for 3, 4, 12 it is 13.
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

    public static class Product extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            double a = params[0].evaluate(as, withFlip, lineBox);
            double b = params[1].evaluate(as, withFlip, lineBox);
            double c = params[2].evaluate(as, withFlip, lineBox);
            // Computes a * b / c, rounded half up to a whole number by Math.round. For 3, 5, 2,
            // 7.5 becomes 8. NaN, for example from 0 / 0, rounds to 0.
            double ret = Math.round((a * b) / c);
            // Math.round clamps any quotient at or above the long range to Long.MAX_VALUE,
            // including +Infinity from c=0 with a positive product. In that case the unrounded
            // quotient is returned instead.
            if (ret == Long.MAX_VALUE) {
                ret = ((a * b) / c);
            }
            return ret;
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
            double ret = Math.round((a * b) / c);
            // The literal is Long.MAX_VALUE as a double, the same test as in evaluate.
            if (ret == 9.223372036854776E18 /*Long.MAX_VALUE*/) {
                ret = ((a * b) / c);
            }
            return ret;
        }
    }

    public static class Sin extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // The first argument times the sine of the second, in 1/65536 of a degree. For 100 and
            // 5898240 (90 degrees), the result is 100.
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

    public static class Sinatan2 extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            double a = params[0].evaluate(as, withFlip, lineBox);
            double b = params[1].evaluate(as, withFlip, lineBox);
            double c = params[2].evaluate(as, withFlip, lineBox);
            // Gives a times the sine of the angle of the point (b, c), in radians. For a=10, b=3,
            // c=4, the sine is 4/5 and the result is 8.
            return a * Math.sin(Math.atan2(c, b));
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            double a = params[0] instanceof Argument.FormulaIndex ? params[0].evaluate(as, withFlip, lineBox, cache)
                    : params[0].evaluate(as, withFlip, lineBox);
            double b = params[1] instanceof Argument.FormulaIndex ? params[1].evaluate(as, withFlip, lineBox, cache)
                    : params[1].evaluate(as, withFlip, lineBox);
            double c = params[2] instanceof Argument.FormulaIndex ? params[2].evaluate(as, withFlip, lineBox, cache)
                    : params[2].evaluate(as, withFlip, lineBox);
            return a * Math.sin(Math.atan2(c, b));
        }
    }

    public static class Sqrt extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // A negative argument gives NaN.
            return Math.sqrt(params[0].evaluate(as, withFlip, lineBox));
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            return Math.sqrt(params[0] instanceof Argument.FormulaIndex ? 
                    params[0].evaluate(as, withFlip, lineBox, cache) 
                    : params[0].evaluate(as, withFlip, lineBox));
        }
    }

    public static class Sum extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // Adds the first two arguments and subtracts the third: 10, 5, 3 gives 12.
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

    public static class Sumangle extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            double angle = params[0].evaluate(as, withFlip, lineBox);
            // The first argument is already in 1/65536-degree units; the second and third are
            // whole degrees scaled into those units. For 0, 90, 0 the result is 5898240.
            double x = params[1].evaluate(as, withFlip, lineBox) * 65536.0;
            double y = params[2].evaluate(as, withFlip, lineBox) * 65536.0;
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
            // Scaling is applied after evaluation in both branches, matching evaluate.
            return angle + (x * 65536.0) - (y * 65536.0);
        }
    }

    public static class Tan extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // The first argument times the tangent of the second, in 1/65536 of a degree. For 100
            // and 2949120 (45 degrees), the result is about 100.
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

    public static class Val extends Equation {
        @Override
        public final double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox) {
            // Returns the single argument's value unchanged.
            return params[0].evaluate(as, withFlip, lineBox);
        }

        @Override
        public final double evaluateCached(AutoShape as, boolean withFlip, Rectangle lineBox, HashMap cache) {
            if (params[0] instanceof Argument.FormulaIndex) {
                params[0].evaluate(as, withFlip, lineBox, cache);
            } else {
                params[0].evaluate(as, withFlip, lineBox);
            }
            // The returned value comes from this evaluation, chosen the same way as in the other
            // subclasses.
            return (params[0] instanceof Argument.FormulaIndex ? 
                        params[0].evaluate(as, withFlip, lineBox, cache) 
                        : params[0].evaluate(as, withFlip, lineBox));
        }
    }
}
