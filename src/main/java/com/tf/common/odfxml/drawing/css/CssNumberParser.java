/*
 * Pulls one number and its unit out of a string such as a CSS or transform value, starting at the
 * trigger text and skipping earlier space-separated numbers, then converts the text through
 * LengthParser.
 */
package com.tf.common.odfxml.drawing.css;

public final class CssNumberParser {

    /**
     * Returns 0 for a null name, a negative retry or a missing trigger, and letters count as unit
     * only once a digit, dot or minus has been seen. Example: "translate(1cm 2cm)" with retry 1
     * collects "1cm", resets at the space, then collects "2cm" and stops at ')'. With retry 0 it
     * stops at the space with "1cm".
     */
    public static int parseNumberAfter(String name, String trigger, int retry) {
        String temp = "";
        String unit = "";
        int offset = 0;
        int count = 0;
        int returnVal = 0;

        if (name == null || retry < 0) {
            return returnVal;
        }

        offset = name.indexOf(trigger);

        if (offset >= 0) {
            while (offset < name.length()) {
                char ch = name.charAt(offset);

                if (Character.isDigit(ch) || ch == '.' || ch == '-') {
                    temp += ch;
                }

                if (temp.length() > 0) {
                    if (Character.isLetter(ch)) {
                        unit += ch;
                    }
                }

                if (temp.length() > 0 && Character.isSpaceChar(ch)) {
                    if (count >= retry) {
                        break;
                    }

                    temp = "";  //$NON-NLS-1$
                    unit = "";
                    count++;
                }

                if (ch == ')') {
                    break;
                }

                offset++;
            }

            returnVal = com.tf.common.odfxml.drawing.util.LengthParser.parseLength(temp + unit);
        }

        return returnVal;
    }
}
