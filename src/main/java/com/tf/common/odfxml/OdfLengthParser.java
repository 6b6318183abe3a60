/*
 * Turns an ODF length string such as 2.5cm into an int by splitting the number from its unit
 * suffix, mapping the suffix to a unit code and handing both, with i, to MathUtils.convertUnit.
 */
package com.tf.common.odfxml;

import com.tf.common.util.MathUtils;

public final class OdfLengthParser {
    public OdfLengthParser() {
    }

    public static int parseLength(final java.lang.String string, final int i) {
        // Splits at the first c, else the first i, else the first p: in 12pt p is at 2, giving 12
        // and pt; with none of them index stays -1 and substring throws.
        int index = string.indexOf("c");
        if (index < 0) {
            index = string.indexOf("i");
        }
        if (index < 0) {
            index = string.indexOf("p");
        }
        final java.lang.String substring = string.substring(0, index);
        final java.lang.String substring2 = string.substring(index);
        // unit code of the parsed suffix: cm = 3, in = 4, pt = 1, anything else = 0
        index = 0;
        if (substring2.equals("cm")) {
            index = 3;
        } else {
            if (substring2.equals("in")) {
                index = 4;
            } else {
                if (substring2.equals("pt")) {
                    index = 1;
                }
            }
        }
        // The cast truncates toward zero, e.g. 1.9 becomes 1.
        return (int) MathUtils.convertUnit(index, java.lang.Float.parseFloat(substring), i);
    }
}
