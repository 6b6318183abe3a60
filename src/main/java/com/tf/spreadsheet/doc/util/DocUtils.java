package com.tf.spreadsheet.doc.util;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.SheetIndexMap;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.DecimalRounder;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.filter.FilterUtils;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class DocUtils {
    /**
     * Returns the parent path of the file, keeping the original separators.
     * <ul>
     * <li> "c:/dir/dir2/exam.xls" --> returns "c:/dir/dir2/"
     * </ul>
     * 
     * @param src the specified file
     * @return the path of parent directory or an empty string if there is no parent
     * directory
     */
    public static final String getParentPath(String src) {
        // With no separator, lastIndexOf gives -1 and the result is the empty string.
        int index = src.replace('\\', '/').lastIndexOf("/");
        return src.substring(0,index + 1);
    }
    
    /**
     * Returns the file name of the specified path.
     * if the specified path is null, will return null.
     * 
     * @param src the specified path
     * @return the file name of the specified path without parent path.
     */
    public static String getBaseName(String src) {
        // A path without any dot is returned unchanged, even if it contains directories.
        if (src != null && src.lastIndexOf('.') != -1) {
            src = src.replace('\\', '/');
            int lastIndex = src.lastIndexOf('/');
            return src.substring(lastIndex+1);
        }
        return src;        
    }
    
    /**
     * Converts col index to the header name of Calc's column.
     * @param index col index
     * @return the header name of the column.
     */
    public static String toColumnName(int index) {
        StringBuffer buffer = new StringBuffer();
        
        // Bijective base 26: the decrement after each division makes 26 map to "AA" rather than
        // "BA"; for example 27 gives "AB" and 701 gives "ZZ". Negative input produces characters
        // below 'A'.
        while (index >= 26) {
            char ch = (char) ((index % 26) + 'A');
            buffer.insert(0, ch);
            index /= 26;
            index--;
        }

        char ch = (char) (index + 'A');
        buffer.insert(0, ch);
        return buffer.toString();
    }    
    
    /**
     * check the string is include non-ascii character.
     * 
     * @param formula string to be checked.
     * @return containing the non-ascii character.
     */
    public static boolean containsNonAscii(String formula) {
        boolean check = false;
        
        int length = formula.length();
        for (int i = 0; i < length; i++) {
            char ch = formula.charAt(i);
            if (ch > 127) {
                check = true;
                break;
            }
        }
        
        return check;
    }

    /**
     * Whether the text needs 16-bit characters in a BIFF8 string: a character above 0xFF (8-bit
     * strings hold the low byte of each character).
     */
    public static boolean needsUnicode(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param fkind the format kind
     * @return true if the kind is 17, 25 or 33
     */
    public static boolean isDateFormatType(int fkind) {
        boolean isDate = false;
        switch (fkind) {
        case 17:
        case 25:
        case 33:
            isDate = true;
        }
        return isDate;
    }
    
    private static double roundToPrecision(double val, int precision) {
        // Only the fraction is scaled and rounded, keeping the integer part out of the
        // multiplication; for example 2.345 at precision 2 gives 2 + 0.35.
        long floored = (long)val;
        double remains = val;
        if (floored != val) {
            remains = val - (new Long(floored).doubleValue());

            long d = Math.round(remains * Math.pow(10, precision));
            remains = d / Math.pow(10, precision);
            val = floored + remains;
        }
        
        return val;
    }
    
    public static double trimFloatingNoise(double val) {
        long floored = (long)val;
        if (floored != val) { // something after the decimal point
            String ss = String.valueOf(val);
            
            // Look for the length of the string after the decimal point
            int deci = ss.indexOf(".");
            if (deci >= 0) {
                // n is the index of the run within the whole string, including the integer digits,
                // and is used as the rounding precision; for "141.99999999999997" n is 4, so the
                // value rounds to four places, giving 142.0.
                int n = ss.indexOf("999999"), l = ss.length() - 1;
                if (n >= 0) {
                    // 141.99999999999997 => 142
                    // 133.49999999999997 => 133.5
                    if (n + 6 - 1 == l) { // ends with "999999"
                        val = roundToPrecision(val, n);
                    } else if (n + 6 <= ss.length() - 1) { //is there one or more character exists after "999999"
                        char nextToDeci = ss.charAt(n + 6);
                        try {
                            int next = Integer.parseInt("" + nextToDeci);
                            if (next >= 7) {
                                if (next > 7 || n + 6 + 1 > l) { // next is greater than 7 or end with (*.9999997)
                                    // if first number after "999999" is 7, we should check further to see if there is 6 follows
                                    // 43.99999997669491 => 44
                                    val = roundToPrecision(val, n);
                                } else { // n + 6 + 1 <= l
                                    // the next number after "999999" is 7
                                    String fs = "" + ss.charAt(n + 6 + 1);
                                    int sevenCheck = Integer.parseInt(fs);
                                    if (sevenCheck >= 6) {
                                        val = roundToPrecision(val, n);
                                    }
                                }
                            }
                        } catch (Exception e) { // parse error, ignored
                        }
                    }
                } else {
                    n = ss.indexOf("000000");
                    if (n >= 0) {
                        int nextNum = 6;
                        if (n + nextNum <= l) {
                            char nextToDeci = ss.charAt(n + nextNum);
                            try {
                                int next = Integer.parseInt("" + nextToDeci);
                                // Rounds only when the digit after the zeros is 0 or 1, or is 2 as
                                // the final character.
                                if (next <= 2 && (next < 2 ||  n+6 == l)) {
                                    // 6.000000000000001 => 6
                                    val = roundToPrecision(val, n);
                                }
                            } catch (Exception e) {// parse error, ignored
                            }
                        }
                    }
                }
            }
        }

        return val;
    }
    
    /**
     * Converts a built-in format name to a format string.
     * @param srcFmt the format name
     * @param currencySymbol the currency symbol
     * @param decimalSep the decimal separator
     * @param thousandSep the thousands separator
     * @return the format string, or the given one if it is not a built-in name
     */
    public static final String resolveBuiltInFormat(String srcFmt, String currencySymbol, char decimalSep, char thousandSep) {

        String destFmt = srcFmt;

        // decode special cases and/or built-in formats
        if (srcFmt.equalsIgnoreCase("General")) {
            destFmt = srcFmt;
        } else if (srcFmt.equalsIgnoreCase("General Number")) {
            destFmt = "General";
        } else if (srcFmt.equalsIgnoreCase("General Date")) {
            destFmt = "yyyy-mm-dd h:mm";
        } else if (srcFmt.equalsIgnoreCase("Long Date")) {
            destFmt = "yyyy-mm-dd h:mm";
        } else if (srcFmt.equalsIgnoreCase("Medium Date")) {
            destFmt = "dd\"-\"mmm\"-\"yy";
        } else if (srcFmt.equalsIgnoreCase("Short Date")) {
            destFmt = "yyyy-mm-dd";
        } else if (srcFmt.equalsIgnoreCase("Long Time")) {
            destFmt = "h:mm:ss AM/PM";
        } else if (srcFmt.equalsIgnoreCase("Medium Time")) {
            destFmt = "h:mm AM/PM";
        } else if (srcFmt.equalsIgnoreCase("Short Time")) {
            destFmt = "h:mm";
        } else if (srcFmt.equalsIgnoreCase("Currency") || srcFmt.equalsIgnoreCase("Euro Currency")) {
            // generate a regular format string for locale's currency
            String posFmt = "";
            // "Euro Currency" always uses the euro sign, whatever currency symbol is passed in.
            posFmt = "\"" + ((srcFmt.equalsIgnoreCase("Euro Currency")) ? "\u20ac" : currencySymbol) + "\"";
            posFmt += "#";
            posFmt += thousandSep;
            posFmt += "##0";
            posFmt += decimalSep;
            posFmt += "00";
            // The positive section is repeated after "[Red]-" to form the negative section.
            String negFmt = posFmt + ";[Red]-" + posFmt;
            destFmt = negFmt;
        } else if (srcFmt.equalsIgnoreCase("Fixed")) {
            destFmt = "0";
            destFmt += decimalSep;
            destFmt += "00"; // format with 2 fixed places
        } else if (srcFmt.equalsIgnoreCase("Standard")) {
            destFmt = "#";
            destFmt += thousandSep;
            destFmt += "##0";
            destFmt += decimalSep;
            destFmt += "00";
        } else if (srcFmt.equalsIgnoreCase("Percent")) {
            destFmt = "0";
            destFmt += decimalSep;
            destFmt += "00%";
        } else if (srcFmt.equalsIgnoreCase("Scientific")) {
            destFmt = "0";
            destFmt += decimalSep;
            destFmt += "00E+00";
        } else if (srcFmt.equalsIgnoreCase("Yes/No")) {
            destFmt = "\"Yes\";\"Yes\";\"No\"";
        } else if (srcFmt.equalsIgnoreCase("True/False")) {
            destFmt = "\"True\";\"True\";\"False\"";
        } else if (srcFmt.equalsIgnoreCase("On/Off")) {
            destFmt = "\"On\";\"On\";\"Off\"";
        } else { // assume it's a ms color constant
            // locate the "[" and it's pairing "]"
            int l = srcFmt.indexOf("[");
            // Only strings starting with "[" but not "[$" pass this test; either way destFmt stays
            // as given.
            if (l != 0 || srcFmt.startsWith("[$")) {
                // shouldn't be non-colors at the start or locale-specs here
            } else {
                String ss = srcFmt.substring(l + 1);
                l = ss.indexOf("]");
                if (l >= 0 && l + 1 < ss.length()) {
                    // the result is not used; the format is returned unchanged
                    ss.substring(l + 1);
                }
            }
        }

        return destFmt;
    }
    
    public static final double roundByCellFormat(Workbook2 wb, double value, short srcIndex) {
        try {
         // decode the source cell's style index and find the parent style
            CellFormat fmt = wb.cellFormats.get(srcIndex);
            // A non-negative precision rounds to that many places; -2 defers to the format's own
            // rounder; other values leave the value as is.
            int pc = wb.numberFormatter.getPrecision(wb.formats.getFormatCode(fmt.numberFormatIndex));
            if (pc >= 0) {
                value = roundToPrecision(value, pc);
            } else if (pc == -2) {
                FormatEntry fe = wb.formats.getEntry(fmt.numberFormatIndex);
                value = wb.numberFormatter.round(fe.code, value);
            }            
        } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        
        return value;
    }
    
    /**
     * Rounds the given value to 15 digits (16 for negative values), counted from the
     * start of its string form; values in exponent form are rounded in their mantissa.
     *
     * @param  d double to round
     * @return the rounded value
     */
    public static double roundDisplayPrecision(double d) {
        String dblString = Double.toString(d).toLowerCase();

        int indexOfDecimal = dblString.indexOf('.');
        int exponentIndicator = dblString.indexOf('e');
        // For values below 1 in magnitude the full maximum is used as places; otherwise the digits
        // before the decimal point are subtracted; for example 123.456 keeps 15 - 3 = 12 places.
        int precision =  (Math.abs(d) < 1D) ? 1 : 0;
        
        boolean isWhole = ((d % 1) == 0);
        int max_precision = (d < 0) ? 16 : 15;
        // Whole numbers without an exponent are returned unchanged.
        if (indexOfDecimal >= 0 && exponentIndicator == -1 && !isWhole) {
            // normal value:
            d = roundToPrecision(d, (precision == 0) ? (max_precision - indexOfDecimal) : max_precision);
        } else if (indexOfDecimal >= 0 && exponentIndicator >= 0) {
            // value in exponent form:
            int ep = (precision == 0) ? (max_precision - indexOfDecimal) : max_precision;
            // The mantissa is rounded separately and the exponent text re-appended, so the scale
            // is kept.
            String decVal = Double.toString(roundToPrecision(Double.parseDouble(dblString.substring(0, exponentIndicator)), ep));
            d = Double.parseDouble(decVal + dblString.substring(exponentIndicator));
        }
        return d;
    }
    
    public static final int lookupStyleIndex(Workbook2 wb, int cx) {
    	int styleIndex;
    	
        if (cx < 0) {
        	styleIndex = -1;
        } else {
        	styleIndex = wb.externalRefs.lookup(cx, cx);        
        }
        
        return styleIndex;
    }
    
    public static final int getCellStyleIndex(SpreadsheetSheet sheet) {
    	if (sheet == null) { 
    		return -1;
    	}
    	
        SheetIndexMap sxm = sheet.getWorkbook().externalRefs;
        int cx = sheet.getSheetIndex();
        int styleIndex = sxm.lookup(cx, cx);

        return styleIndex;
    }

    /** 양쪽 끝에 있는 스페이스를 제거한다. 
     * \u00a0 등의 문자가 trim() 에 인식이 되지 않는 문제가 있다. 
     */
    public final static String trimNbsp(String str) {
        int start = 0;
        int end = str.length();
        
        // 왼쪽 스페이스와 오른쪽 스페이스를 구한다. 
        for ( ; start < end; start++) {
            // Only U+00A0 is stripped here; trim() afterwards removes ASCII whitespace and control
            // characters, which it would not do past a leading U+00A0.
            if (str.charAt(start) != '\u00a0') 
                break;
        }
        for (; start < end; end--) {
            if (str.charAt(end-1) != '\u00a0')
                break;
        }
        
        // 왼쪽이나 오른쪽에 스페이스가 있다면 substring 한다. 
        if (start > 0 || end < str.length()) {
            str = str.substring(start, end);
        }
        
        // 왼쪽이나 오른쪽에 남아 있는 스페이스를 제거한다. 
        return str.trim();
    }
    
    /**
     * Returns true if the input string starts with a digit or contains
     * non-alphanumeric character.
     * 
     * @param str input string
     * @return boolean
     */
    public static boolean containsNonAlphanumeric(final String str) {
        boolean hasNonAlphanumericChar = false;
        // Empty input throws here, because the first character is read without a length check.
        if (!Character.isDigit(str.charAt(0))) {
            // first char is not a numeric digit
            for (int i = 0; i < str.length(); i++) {
                final char ch = str.charAt(i);
                if (formulaWildCardChars(ch)) {
                    hasNonAlphanumericChar = true;
                    break;
                }
            }
        } else {
            return true;
        }
        
        return hasNonAlphanumericChar;
    }
    
    private static boolean formulaWildCardChars(final char ch) {
        // These ranges cover space and ASCII punctuation except '_' and '`'.
        return (ch >= ' ' && ch <= '/') || (ch >= ':' && ch <= '@') ||
                (ch >= '\\' && ch <= '^') || (ch >= '{' && ch <= '~');
    }
    

    public static String stripFileName(String path) {
    	
    	if (path != null) {
    		path = path.replace('\\', '/');
    		int lastIndex = path.lastIndexOf('/');
    		if (lastIndex >= 0) {
    			// A trailing slash is removed; otherwise the last segment is removed only if it
    			// contains a dot.
    			if (lastIndex == path.length() - 1) {
    				// folder name but it might contain a dot.
    				path = path.substring(0, lastIndex);
    			} else if (path.lastIndexOf('.') > lastIndex) {
    				// file name. but it might be a folder name that contains a dot.
    				path = path.substring(0, lastIndex);
    			}
    		}
    	}
    	return path;
    }
    
    /**
     * Returns the file name of the specified path.
     * if the specified path is null, will return null.
     * 
     * @param src the specified path
     * @return the file name of the specified path without parent path.
     */
    public static String getBaseFileName(String src) {
        if (src != null && src.lastIndexOf('.') != -1) {
            src = src.replace('\\', '/');
            int lastIndex = src.lastIndexOf('/');
            return src.substring(lastIndex + 1);
        }
        return src;
    }
    
    /**
     * The method resolve root directory of a file from string representation.<br>
     * (ex, "C:\dir1\dir2\dir3\test.xls"  --> "C:\")
     * 
     * @param filePath full path of a file.
     * @return the root, or null if none is found
     */
    public static final String getDriveRoot(String filePath) {
        String slashes = System.getProperty("file.separator", "\\");
        // URLs are matched on ":/" and other paths on ":" plus the platform file separator; the
        // root keeps the colon and separator.
        int sep = filePath.indexOf(":" + (( FilterUtils.isHttpUrl(filePath) ? "/" : slashes)));
        String rootPath = null;
        if (sep == -1) {
            // Without a separator, a colon at index 1 such as "C:" gives a two-character root.
            if (filePath.indexOf(":") == 1) {
                rootPath = filePath.substring(0,2);
            }
        } else {
            rootPath = filePath.substring(0, sep + 2);
        }            
        
        return rootPath;
    }
    
    public static boolean matchesWildcard(String wildcardedString, String wildcarding, boolean doDeepMatch) {
        boolean match = false;
        
        if(wildcarding == null || wildcarding.length() == 0) {
            return match;
        }
        
        if(wildcarding.indexOf('*') >= 0 || wildcarding.indexOf('?') >= 0) {
            String pattern = wildcarding;
            // Dots are escaped before wildcards become ".*" and ".?", so the dots inserted there
            // stay regex wildcards.
            pattern = escapeForRegex(pattern, ".");
            
            pattern = replaceWildcard(pattern, "*");
            // The length grows only if a wildcard was replaced, signalling a regex match is
            // needed.
            boolean hasAstMetaChar = pattern.length() > wildcarding.length();
            
            String questPattern = replaceWildcard(pattern, "?");
            boolean hasQuestMetaChar = questPattern.length() > pattern.length();
            pattern = questPattern;
            
            if(hasAstMetaChar || hasQuestMetaChar) {
                // Other regex metacharacters such as '+', '^' and '$' are not escaped and keep
                // their regex meaning.
                pattern = escapeForRegex(pattern, "(");
                pattern = escapeForRegex(pattern, ")");
                pattern = escapeForRegex(pattern, "[");
                pattern = escapeForRegex(pattern, "]");
                pattern = escapeForRegex(pattern, "{");
                pattern = escapeForRegex(pattern, "}");
                pattern = escapeForRegex(pattern, "|");
                
                // matches() requires the whole string to match, regardless of doDeepMatch.
                match = wildcardedString.matches(pattern);
                
            } else if(doDeepMatch) {
                match = wildcardedString.equals(pattern);
            } else {
                match = wildcardedString.startsWith(pattern);
            }
            
        } else {
            if(doDeepMatch) {
                match = wildcardedString.equals(wildcarding);
            } else {
                match = wildcardedString.startsWith(wildcarding);
            }
        }
        
        return match;
    }

    private static String escapeForRegex(String wildcarding, String meta) {
        int lastIndex = 0;
        do {
            lastIndex = wildcarding.indexOf(meta, lastIndex);
            if(lastIndex != -1) {
                wildcarding = wildcarding.substring(0, lastIndex) + "\\" + meta + wildcarding.substring(lastIndex + 1);
                // Skips past the inserted backslash and the meta character so the same one is not
                // escaped again.
                lastIndex += 3;
            }
        } while(lastIndex != -1);
        
        return wildcarding;
    }
    
    private static String replaceWildcard(String wildcarding, String searchit) {
        
        int lastIndex = 0;        
        do { 
            lastIndex = wildcarding.indexOf(searchit, lastIndex);
            if(lastIndex != -1) {
                wildcarding = wildcarding.substring(0, lastIndex) + "." + searchit + wildcarding.substring(lastIndex + 1);                
                // Skips the inserted dot and wildcard so the loop does not revisit them.
                lastIndex += 2;
            }
        } while (lastIndex != -1);
        
        return wildcarding;
    }
    
    
    /**
     * Get File name from path string
     * 
     * @param filePath The Input string.
     */
    public static final String getFileNameFromPath(String filePath) {
        int lastIndex;
        String fileName;
        filePath = filePath.replace('\\', '/');
        lastIndex = filePath.lastIndexOf('/');
        fileName = filePath.substring(lastIndex + 1);
        return fileName;
    }
    
    
    public static double roundTo16Digits(double d) {
        DecimalRounder rounder = new DecimalRounder(d, 16);
        return rounder.doubleValue();
    }
    
    public static float deltaFloat(float f, int nGoodDigits, int nTotalDigits) {
        f += 0.0f;
        return nTotalDigits - f;
    }
    
    public static String toArabicIndicDigits(final char[] cText) {
        String retVal = ""; //$NON-NLS-1$
        for (int i = 0; i < cText.length; i++) {
            if (cText[i] == '0') {
                retVal = retVal + '\u0660'; // ٠
            } else if (cText[i] == '1') {
                retVal = retVal + '\u0661'; // ١
            } else if (cText[i] == '2') {
                retVal = retVal + '\u0662'; // ٢
            } else if (cText[i] == '3') {
                retVal = retVal + '\u0663'; // ٣
            } else if (cText[i] == '4') {
                retVal = retVal + '\u0664'; // ٤
            } else if (cText[i] == '5') {
                retVal = retVal + '\u0665'; // ٥
            } else if (cText[i] == '6') {
                retVal = retVal + '\u0666'; // ٦
            } else if (cText[i] == '7') {
                retVal = retVal + '\u0667'; // ٧
            } else if (cText[i] == '8') {
                retVal = retVal + '\u0668'; // ٨
            } else if (cText[i] == '9') {
                retVal = retVal + '\u0669'; // ٩
            } else {
                retVal = retVal + cText[i];
            }
        }
        return retVal;
    }
    
    public static String toArabicIndicDigitsAlt(final char[] cText) {
        String retVal = ""; //$NON-NLS-1$
        for (int i = 0; i < cText.length; i++) {
            if (cText[i] == '0') {
                retVal = retVal + '\u0660'; // ٠
            } else if (cText[i] == '1') {
                retVal = retVal + '\u0661'; // ١
            } else if (cText[i] == '2') {
                retVal = retVal + '\u0662'; // ٢
            } else if (cText[i] == '3') {
                retVal = retVal + '\u0663'; // ٣
            } else if (cText[i] == '4') {
                retVal = retVal + '\u0664'; // ٤
            } else if (cText[i] == '5') {
                retVal = retVal + '\u0665'; // ٥
            } else if (cText[i] == '6') {
                retVal = retVal + '\u0666'; // ٦
            } else if (cText[i] == '7') {
                retVal = retVal + '\u0667'; // ٧
            } else if (cText[i] == '8') {
                retVal = retVal + '\u0668'; // ٨
            } else if (cText[i] == '9') {
                retVal = retVal + '\u0669'; // ٩
            } else {
                retVal = retVal + cText[i];
            }
        }
        return retVal;
    }
    
    public static String fromArabicIndicDigits(final char[] cText) {
        String retVal = "";
        for (int i = 0; i < cText.length; i++) {
            if (cText[i] == '\u0660') {
                retVal = retVal + '0'; // ٠
            } else if (cText[i] == '\u0661') {
                retVal = retVal + '1'; // ١
            } else if (cText[i] == '\u0662') {
                retVal = retVal + '2'; // ٢
            } else if (cText[i] == '\u0663') {
                retVal = retVal + '3'; // ٣
            } else if (cText[i] == '\u0664') {
                retVal = retVal + '4'; // ٤
            } else if (cText[i] == '\u0665') {
                retVal = retVal + '5'; // ٥
            } else if (cText[i] == '\u0666') {
                retVal = retVal + '6'; // ٦
            } else if (cText[i] == '\u0667') {
                retVal = retVal + '7'; // ٧
            } else if (cText[i] == '\u0668') {
                retVal = retVal + '8'; // ٨
            } else if (cText[i] == '\u0669') {
                retVal = retVal + '9'; // ٩
            } else {
                retVal = retVal + cText[i];
            }
        }
        return retVal;
    }
    
	public static String fromThaiDigits( final char[] cText) {
		String retVal = "";
		for( int i = 0; i < cText.length; i++) {
			if( cText[i] == '๐')
				retVal = retVal + '0';	// ๐
			else if( cText[i] == '๑')
				retVal = retVal + '1';	// ๑
			else if( cText[i] == '๒')
				retVal = retVal + '2';	// ๒
			else if( cText[i] == '๓')
				retVal = retVal + '3';	// ๓
			else if( cText[i] == '๔')
				retVal = retVal + '4';	// ๔
			else if( cText[i] == '๕')
				retVal = retVal + '5';	// ๕
			else if( cText[i] == '๖')
				retVal = retVal + '6';	// ๖
			else if( cText[i] == '๗')
				retVal = retVal + '7';	// ๗
			else if( cText[i] == '๘')
				retVal = retVal + '8';	// ๘
			else if( cText[i] == '๙')
				retVal = retVal + '9';	// ๙
			else
				retVal = retVal + cText[i];
		}
		return retVal;
	}

	public static boolean containsThaiChars(final char[] cText) {
		boolean ret = false;
		char cTmp;

		for( int i = 0; i < cText.length; i++) {
			cTmp = cText[i];
			if(cTmp >= 0x0e00 && cTmp <= 0x0e7f) {
				ret = true;
				break;
			}
		}
		return ret;
	}

    /**
     * A date serial rounded to the nearest second, dropping what floating point adds.
     */
    public static double normalizeDate(double serial) {
        return Math.round(serial * 86400d) / 86400d;
    }
}
