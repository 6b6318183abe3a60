package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class Equation implements Serializable {
    /**
     * Position in this array is the type code passed to create and stored in type, so entries must
     * not be reordered or removed.
     */
    public static final String operatorNames[] = {"val", "sum", "prod", "mid", "abs",
        "min", "max", "if", "mod", "atan2", "sin", "cos", "cosatan2", "sinatan2",
        "sqrt", "sumangle", "ellipse", "tan"};
    public int type;
    public Argument[] params = null;

    public Equation() {
        this(null);
    }

    private Equation(Argument[] params) {
    }

    // Creates the equation for the given index into operatorNames.
    public static Equation create(int type) {
        Equation eq = null;
        switch (type) {
        case 0:
            eq = new Equation$Val();
            break;
        case 1:
            eq = new Equation$Sum();
            break;
        case 2:
            eq = new Equation$Product();
            break;
        case 3:
            eq = new Equation$Mid();
            break;
        case 4:
            eq = new Equation$Abs();
            break;
        case 5:
            eq = new Equation$Min();
            break;
        case 6:
            eq = new Equation$Max();
            break;
        case 7:
            eq = new Equation$If();
            break;
        case 8:
            eq = new Equation$Mod();
            break;
        case 9:
            eq = new Equation$Atan2();
            break;
        case 10:
            eq = new Equation$Sin();
            break;
        case 11:
            eq = new Equation$Cos();
            break;
        case 12:
            eq = new Equation$Cosatan2();
            break;
        case 13:
            eq = new Equation$Sinatan2();
            break;
        case 14:
            eq = new Equation$Sqrt();
            break;
        case 15:
            eq = new Equation$Sumangle();
            break;
        case 16:
            eq = new Equation$Ellipse();
            break;
        case 17:
            eq = new Equation$Tan();
            break;
        default:
            eq = null;
        }
        return eq;
    }

    public static Equation parse(String text) {
        StringTokenizer st = new StringTokenizer(text);
        // The first token is the operator, so argument count is tokens minus one; an empty string
        // makes the count negative and the array allocation throws.
        Argument[] arguments = new Argument[st.countTokens() - 1];
        String op = st.nextToken();
        Equation eq = null;
        for (int i = 0; i < operatorNames.length; i++) {
            if (operatorNames[i].equals(op)) {
                eq = create(i);
                // Set here because create leaves type unassigned; toString indexes operatorNames
                // with it.
                eq.type = i;
                break;
            }
        }
        // Unknown operator names yield null rather than an exception; the remaining tokens are
        // never parsed.
        if (eq == null) {
            return null;
        }

        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = Argument.parse(st.nextToken());
        }
        eq.params = arguments;
        return eq;
    }

    @Override
    public String toString() {
        // Output is the operator name followed by each argument and a trailing space, e.g. "sum a
        // b c ".
        StringBuffer sb = new StringBuffer(operatorNames[type] + " ");
        for (int i = 0; i < params.length; i++) {
            sb.append(params[i] + " ");
        }
        return sb.toString();
    }

    public abstract double evaluate(AutoShape as, boolean withFlip, Rectangle lineBox);

    // Like evaluate, but formula index arguments are resolved through the given map.
    public abstract double evaluateCached(AutoShape as, boolean v, Rectangle imRect, HashMap formulaConstants);
}
