package com.tf.calc.filter.html.write;

import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.ColorPalette;

import java.awt.Color;

/**
 * offers utilities for writing HTML.
 */
public class HtmlWriteUtil implements CssColors{

    /**
     * returns the string expressed each color.
     * @param book
     * @param color
     * @return
     */
    public static String getColorValue(Workbook2 book, Color color) {
        // Colors with a CSS name are written by name; all others become six-digit hex.
        String colorValue = HtmlWriteUtil.getNameFromColor(color);
    
        if (colorValue == null) {
            // toHexString never returns an empty string, so only the one-digit padding applies; 10
            // becomes "0a".
            String rValue = Integer.toHexString(color.getRed());
            String gValue = Integer.toHexString(color.getGreen());
            String bValue = Integer.toHexString(color.getBlue());
            if (rValue.length() == 0) {
                rValue = "00";
            } else if (rValue.length() == 1) {
                rValue = "0" + rValue;
            }
    
            if (gValue.length() == 0) {
                gValue = "00";
            } else if (gValue.length() == 1) {
                gValue = "0" + gValue;
            }
    
            if (bValue.length() == 0) {
                bValue = "00";
            } else if (bValue.length() == 1) {
                bValue = "0" + bValue;
            }
    
            // All three substrings use the red value's length; this gives the same result because
            // every value is exactly two digits after padding, for example (255, 0, 16) gives
            // "#ff0010".
            colorValue = "#" + rValue.substring(rValue.length() - 2, rValue.length()) + 
                    gValue.substring(rValue.length() - 2, rValue.length()) + 
                    bValue.substring(rValue.length() - 2, rValue.length()) ;
        }
    
        return colorValue;
    }
    
    /**
     * returns the string expressed each color.
     * @param book
     * @param idx the color index
     * @return
     */
    public static String getColorValue(Workbook2 book, byte idx, String automaticColor) {
        // The palette is only read for non-automatic indexes.
        ColorPalette palette = book.getPalette();
  
        /* index 56 stands for the automatic color. */
        return (idx != 56) ? HtmlWriteUtil.getColorValue(book, palette.getColor(idx)) : automaticColor;
    }
    
    
    /**
     * returns the string expressed each color.
     * @param color
     * @return
     */
    public static String getNameFromColor(Color color) {
        String colorName = null;
        // Matching uses Color.equals, which in java.awt compares the whole RGB value including
        // alpha, so a translucent color never gets a name.
        if (color.equals(black)) {
            colorName = "black";
        } else if (color.equals(navy)) {
            colorName = "navy";
        } else if (color.equals(maroon)) {
            colorName = "maroon";
        } else if (color.equals(olive)) {
            colorName = "olive";
        } else if (color.equals(green)) {
            colorName = "green";
        } else if (color.equals(blue)) {
            colorName = "blue";
        } else if (color.equals(red)) {
            colorName = "red";
        } else if (color.equals(purple)) {
            colorName = "purple";
        } else if (color.equals(fuchsia)) {
            colorName = "fuchsia";
        } else if (color.equals(yellow)) {
            colorName = "yellow";
        } else if (color.equals(lime)) {
            colorName = "lime";
        } else if (color.equals(aqua)) {
            colorName = "aqua";
        } else if (color.equals(silver)) {
            colorName = "silver";
        } else if (color.equals(magenta)) {
            colorName = "magenta";
        } else if (color.equals(cyan)) {
            colorName = "cyan";
        } else if (color.equals(pink)) {
            colorName = "pink";
        } else if (color.equals(orange)) {
            colorName = "orange";
        }

        return colorName;
    }

    /**
     * whether cell is filled or not.
     * @param sheet
     * @param row index of row.
     * @param col index of col.
     * @return
     */
    public static boolean isFilled(SheetModel sheet, int row, int col) {
        // A cell is filled when it has content or any non-zero style index.
        return ! sheet.getCell(row, col).isEmpty() || sheet.getCellStyleIndex(row, col) != 0;
    }

    /**
     * updates the following string by the HTML entity.</br>
     *   &lt;</br>
     *   &gt;</br>
     *   &amp;</br>
     *   &quot;</br>
     *   \n</br>
     * @param value string value.
     * @return
     */
    public static String updateHtmlEntity(String value) {

        // null comes back as null; only the five listed characters are replaced, and a newline
        // becomes a character reference so it survives inside attributes.
        if (value != null) {
            StringBuffer sb = new StringBuffer();
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                switch (ch) {
                    case '\n':
                        sb.append("&#10;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    default:
                        sb.append(chars[i]);
                        break;
                }
            }
            value = sb.toString();
        }

        return value;
    }

    /**
     * generates the key string by the meaning "range" instance value
     * @param range
     * @return
     */
    public static String getRangeKey(CellRange range) {
        // range.first and range.second are passed as the row and column, giving keys like "3|5".
        return getRangeKey(range.firstRow, range.firstCol);
    }
    /**
     * generates the key string by row index and column index
     * @param row
     * @param col
     * @return
     */
    public static String getRangeKey(int row, int col) {
        return row + "|" + col;
    }

}
