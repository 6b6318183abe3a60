package com.tf.drawing.vml;

import com.tf.base.TFLog;
import com.tf.drawing.Argument;
import com.tf.drawing.Range;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Convenience utility functions to parse VML.
 */
public final class VmlParseUtils {
    
    /**
     * Parses a two-element VML path range from a string representation.
     *
     * @param sXY  the VML Range string to decode
     *
     * @return  the decoded range
     */
    public static Range parseRange(String sXY) {
        // Expects at least two comma-separated tokens; fewer, or a null string, fails here.
        Argument[] rngElts = tokenize(sXY, ",");
        
        return new Range(rngElts[0], rngElts[1]);
    }
    
    /**
     * Tokenizes a VML string into argument objects.
     * @param sArg  the VML string to decode
     * @param delimiter  the separator between tokens
     *
     * @return  the array of arguments, or null if the string is null
     */
    public static Argument[] tokenize(String sArg, String delimiter) {
        Argument[] args = null;
        
        if (sArg != null) {
            // Empty tokens are skipped by StringTokenizer, so "1,,2" yields two arguments.
            StringTokenizer tok = new StringTokenizer(sArg, delimiter);
            
            int count = tok.countTokens();
            args = new Argument[count];
            
            for (int i = 0; i < args.length; i++) {
                args[i] = Argument.parse(tok.nextToken());
            }
        }
        return args;
    }
    
    /**
     * Decodes a VML boolean value.
     */
    public static boolean parseBoolean(String sb) {
        return sb != null && (sb.equalsIgnoreCase("t") || sb.equalsIgnoreCase("true")); //$NON-NLS-1$
    }
    
    /**
     * Decodes a comma-delimited integer list
     */
    public static int[] parseIntArray(String sList) {
        // A null string gives a single zero rather than an empty array.
        int[] ret = new int[1];
        
        if (sList != null) {
            String[] saList = split(sList, ","); //$NON-NLS-1$
            if (saList != null) {
                ret = new int[saList.length];
                for (int i = 0; i < ret.length; i++) {
                    // Empty fields become zero, so "1,,3" gives 1, 0, 3; other non-numeric fields
                    // throw NumberFormatException.
                    if (saList[i].length() == 0) {
                        ret[i] = 0;
                        
                    } else {
                        ret[i] = Integer.parseInt(saList[i]);
                    }
                }
            }
        }
        
        return ret;
    }
    /**
     * Parses a string into an integer, returning 0 if it is null or not a number.
     */
    public static int parseInt(String sNum) {
        if (sNum != null) {
            try {
               return Integer.parseInt(sNum);
            } catch (NumberFormatException e) {
                TFLog.warn(TFLog.Category.DRAWING, e.getMessage(), e);
            }
        }
        
        return 0;
    }
    
    /**
     * Splits a string into multiple strings delimited by the passed string.
     */
    public static String[] split(String sbase, String delimit) {
        // Unlike StringTokenizer, empty fields are kept, so "a,,b" gives three strings and a
        // trailing delimiter adds an empty last string; returns null for null input.
        String[] ret = null;
        
        if (sbase != null) {
            Vector<String> tmp = new Vector<String>();
            int to, from = 0;
            
            for (;;) {
                to = sbase.indexOf(delimit, from);
                
                if (to == -1) {
                    tmp.addElement(sbase.substring(from));
                    break;
                    
                } else {
                    tmp.addElement(sbase.substring(from, to));
                    from = to + delimit.length();
                }
            }
            
            ret = new String[tmp.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = tmp.get(i);
            }
        }
        
        return ret;
    }
}
