/*
 * Turns one cell of the sheet block being exported into HTML cell content plus the spreadsheet
 * attributes written on its table cell. init fills every field in a fixed order, and later steps
 * read what earlier ones stored: the formatted display text, its pixel width, whether and how far
 * text may spill into empty columns to the right, the raw value, the escaped visible HTML and
 * finally the attribute string. Formulas whose references lie inside the block are re-expressed
 * relative to the block's first cell, and text font runs become CSS font classes from the
 * context's CSS manager. One instance can be reused, since set() recomputes every field for
 * another cell.
 */
package com.tf.calc.filter.html.write;

import java.awt.Color;
import com.tf.base.TFLog;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.formula.FormulaRangeChecker;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.FormulaScanner;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * Per-cell export results. The constructor that takes a cell, and both set methods, recompute all
 * fields; the getters only return what the last init stored.
 */
public class HtmlCellValue implements CssColors {

    /**
     * Supplies the sheet, the exported block's bounds, the range type and the CSS manager used
     * throughout.
     */
    HtmlBuildContext context;
    private HtmlFilterGUI guiOperation;
    /**
     * Raw cell value: "=" plus formula text, the numeric value as a plain string, error or boolean
     * text, or the cell text. It is empty for empty or blank cells.
     */
    private String value;
    /**
     * Formatted text as the sheet would show it, with number-format control sequences resolved, or
     * a run of '#' when the sheet yields no characters.
     */
    private String displayValue;
    /**
     * HTML fragment for the cell body, with characters escaped and font, color and hidden-tail
     * markup applied.
     */
    private String visibleValue;
    /**
     * Attribute text for the table cell. It is either empty or begins with a space, so it can be
     * appended directly after other attributes.
     */
    private String excelTdValue;
    private int width;
    /**
     * Last column the text may visually spill into. It equals the cell's own column unless
     * isCheckableWidth is true.
     */
    private int extendedCol;
    private boolean isCheckableWidth;
    /**
     * Index of the last character that fits in the spanned width. It is -1 for empty or blank
     * cells.
     */
    private int textVisibleIndex;
    /**
     * Copy of the array-formula range when the cell is that range's top-left cell.
     * initExcelTdValue reads it to write x:arrayrange.
     */
    private CellRange arrayRange;

    public HtmlCellValue(HtmlBuildContext context, HtmlFilterGUI guiOperation) {
        this.context = context;
        this.guiOperation = guiOperation;
    }

    /**
     * Computes every field for the given cell right away, so the getters are usable immediately
     * after construction.
     */
    public HtmlCellValue(HtmlBuildContext context, CVCell cell, int row, int col, HtmlFilterGUI guiOperation) {
        this(context, guiOperation);
        init(cell, row, col);
    }

    /**
     * Passes no cell, so value, visibleValue and excelTdValue take their empty defaults. Display
     * text and widths are still computed from the cell the sheet holds at row and col.
     */
    public void set(int row, int col) {
        init(null, row, col);
    }

    public void set(CVCell cell, int row, int col) {
        init(cell, row, col);
    }

    /**
     * The order of steps matters. width reads displayValue; extendedCol compares column widths
     * against width; textVisibleIndex uses isCheckableWidth and extendedCol; excelTdValue compares
     * visibleValue with value.
     */
    private void init(CVCell cell, int row, int col) {
        // Cleared first so that an array range from a previously processed cell cannot appear in
        // this cell's attributes.
        arrayRange = null;
        displayValue = initDisplayCellValue(row, col);
        width = initWidthOfCellValue(row, col);
        isCheckableWidth = isCheckableWidthOfCellValue(row, col);
        if (isCheckableWidth)
            extendedCol = initExtendedColOfCellValue(row, col);
        else
            extendedCol = col;

        // Empty or blank cells stop here with empty strings. The width fields above are still set.
        if (cell == null || cell.isEmpty() || cell.isBlank()) {
            value = "";
            textVisibleIndex = -1;
            visibleValue = "";
            excelTdValue = "";

            return;
        }

        value = prepareCellValue(cell, row, col);

        // Only non-formula text goes through the font-run path. Formulas and every other type go
        // through initNonTextCellValue, which throws for plain text.
        if (!cell.isFormula() && cell.isText()) {
            textVisibleIndex = initVisibleIndexOfCellValue(row, col);
            visibleValue = initTextCellValue(cell, row, col);
        } else {
            visibleValue = initNonTextCellValue(cell, row, col);
        }
        excelTdValue = initExcelTdValue(cell, row, col);
    }

    /**
     * Chooses the exported raw value by cell type. Formulas become "=" text only when all their
     * references fall inside the exported block; otherwise the formatted display text is used.
     */
    private String prepareCellValue(CVCell cell, int row, int col) {
        SheetModel sheet = context.getSheet();
        Workbook2 docModel = (Workbook2) sheet.getBook();
        String ret = "";
        if (cell.isError()) {
            ret = sheet.getCellText(row, col);
        } else if (cell.isFormula()) {
            ArrayFormulaRecord af =
                sheet.getArrayFormulas().get(
                    row, col);
            byte[] formulaBytes;
            int dataType;
            // Inside an array formula, only the top-left cell exports the formula. Every other
            // cell of that array falls back to its display text.
            if (af != null) {
                // only the top-left cell of an array formula carries the formula
                if (row != af.range.firstRow
                    || col != af.range.firstCol)
                    return displayValue;
                // Copied so later changes to the sheet's array record cannot alter the range used
                // for x:arrayrange.
                arrayRange = af.range.copy();
                formulaBytes = af.tokens;
                dataType = 102;
            } else {
                formulaBytes = cell.getFormula();
                dataType = 100;
            }
            // The exported block's bounds. A formula pointing outside them cannot be rewritten
            // relative to the block.
            CellRange cellRange = new CellRange(context.getFirstRow(), context.getFirstCol(), context.getLastRow(), context.getLastCol());
            try {
                if (FormulaRangeChecker.isFormulaInRange(docModel, formulaBytes,
                    sheet.getSheetIndex(), cellRange)) {
                    // moveReferences returns nothing used here and unparse reads fBytes
                    // afterwards, so the shift happens in this copy and the stored tokens keep
                    // their original references.
                    byte[] fBytes = new byte[formulaBytes.length];
                    System.arraycopy(formulaBytes, 0, fBytes, 0, formulaBytes.length);
                    CellRange range = new CellRange(context.getFirstRow(),
                        context.getFirstCol(), context.getLastRow(),
                        context.getLastCol());
                    // Example: for a block starting at zero-based row 10, column 3 (D11), the
                    // shift is -3 columns and -10 rows, so a reference to E12 becomes B2. If the
                    // shift fails, the error is logged and fBytes are unparsed as they are.
                    try {
                        // the block's first cell becomes the output's A1
                        FormulaEvaluator.moveReferences(sheet.getBook(), fBytes, row, col, -range.firstCol, -range.firstRow, true);
                    } catch (Exception e) {
                        TFLog.error(TFLog.Category.CALC, "HtmlCellValue.prepareCellValue() " +
                                                       range + ", " + context.getMaxRange());
                    }
                    // For range type 0, a formula containing an external reference exports its
                    // display text instead of the formula.
                    if (context.getRangeType() == 0 && cell.getFormula() != null &&
                        FormulaScanner.hasExternalRef(
                            docModel, cell.getFormula())) {
                        ret = displayValue;
                    } else {
                        ret = "=" + context.getSheet().getBook().getCalcEngine().getUnparser().unparse(fBytes, sheet.getSheetIndex());
                    }
                } else {
                    ret = displayValue;
                }
            } catch (Exception e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                ret = displayValue;
            }
        } else if (cell.isBoolean()) {
            ret = sheet.getCellText(row, col);
        } else if (cell.isNumber()) {
            // Uses Java's default string form of the numeric value and ignores the cell's number
            // format. initExcelTdValue compares this string with the formatted text.
            ret = "" + cell.getNumericValue();
        } else if (cell.isText()) {
            try {
                // Also assigns the field directly; init overwrites it with the same returned
                // string afterwards.
                value = cell.getTextValue();
                ret = value;
            } catch (Exception e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                ret = displayValue;
                value = ret;
            }
        } else {
            // Any other cell type exports two spaces.
            ret = "  ";
        }

        return ret;
    }

    /**
     * Re-reads the cell from the sheet rather than using a passed cell, and resolves the formatted
     * characters into plain display text. Any exception leaves the result empty.
     */
    private String initDisplayCellValue(int row, int col) {
        SheetModel sheet = context.getSheet();
        CVCell cell = sheet.getCell(row, col);
        String result = "";

        if (cell == null || cell.isEmpty() || cell.isBlank()) {
            ;
        } else {
            try {
                char[] displayCharValue = sheet.getCellChars(row, col);
                int cellWidth = sheet.getColumnModel().getWidth(col);
                StringBuffer displayValue = new StringBuffer();
                CellFormat cf = sheet.getCellFormat(row, col);
                CellFont cellFont = sheet.getFont(cf);
                int value_width_mod = 0;
                if (displayCharValue != null) {
                    // A leading apostrophe is dropped from the shown text.
                    if (displayCharValue.length > 0 && displayCharValue[0] == '\'') {
                        char[] data = new char[displayCharValue.length - 1];
                        System.arraycopy(displayCharValue, 1, data, 0, displayCharValue.length - 1);
                        displayCharValue = data;
                    }

                    String s = new String(displayCharValue);
                    // Measured on the text before control sequences are resolved. The '*' fill
                    // below uses this width.
                    int s_width = guiOperation.stringWidth(cellFont, 1.0f, s);

                    // Twice the width of one space is counted per added space when deciding how
                    // far '*' fills.
                    float space_charWdth = 2 * guiOperation.charWidth(cellFont, 1.0f, ' ');

                    // 0xFFFF starts a control sequence: '_' adds a space, 'c' carries a color, '*' fills up to the cell width
                    for (int i = 0; i < displayCharValue.length; i++) {
                        if (displayCharValue[i] == (char) 0xFFFF) {
                            i++;
                            // The extra increment, together with the loop's own, skips the
                            // character that follows '_'. Each added space counts toward
                            // value_width_mod, which later reduces the '*' fill.
                            if (displayCharValue[i] == '_') {
                                displayValue.append(' ');
                                i++;
                                value_width_mod++;
                            }
                            else if (displayCharValue[i] == 'c') {
                                // Skips the two characters holding the color; initNonTextCellValue
                                // reads the color separately.
                                i += 2;
                            }
                            else if (displayCharValue[i] == '*') {
                                i++;
                                // Example: with s_width 40, a doubled space width of 6, cellWidth
                                // 64 and no earlier spaces, the checks 40, 46, 52, 58 and 64 all
                                // pass, so 5 spaces are appended. The character after '*' is
                                // skipped.
                                while (s_width + (space_charWdth * value_width_mod) <= cellWidth) {
                                    displayValue.append(' ');
                                    value_width_mod++;
                                }
                            }
                        } else {
                            displayValue.append(displayCharValue[i]);
                        }
                    }
                } else {
                    // When the sheet gives no characters, the column is filled with '#', each sign
                    // costing half the width of "##". Example: with a column width of 64 and 7 per
                    // sign, the loop runs for 0, 7, …, 63, which gives 10 signs.
                    int pixel_sharp = guiOperation.stringWidth(cellFont, 1.0f, "##") / 2;
                    int display_width = 0;
                    for (display_width = 0; display_width < cellWidth; display_width += pixel_sharp) {
                        displayValue.append('#');
                    }
                }

                result = displayValue.toString();
            } catch (Exception e) {
                ;
            }
        }

        return result;
    }

    /**
     * Pixel width of the content: the column width for empty or blank cells and for formulas shown
     * as text. Otherwise it is the sum of per-character widths in each run's font, plus
     * indentation, widened to the spanned columns for the alignment checked below.
     */
    private int initWidthOfCellValue(int row, int col) {
        SheetModel sheet = context.getSheet();
        CVCell cell = sheet.getCell(row, col);
        int result;
        if (cell == null || cell.isEmpty() || cell.isBlank() || isShowFormula(sheet, cell)) {
            result = sheet.getColumnModel().getWidth(col);

        } else {
            Workbook2 docModel = (Workbook2) sheet.getBook();
            int value_width = 0;
            char[] arg = displayValue.toCharArray();
            ShortPair[] pairs = sheet.getTextRuns(row, col);

            // An empty display string has width 0, even though the cell is not blank.
            if (arg.length == 0) {
                result = 0;
            } else {
                short prevFontIndex = sheet.getCellFormat(row, col).fontIndex;
                CellFont cellFont = docModel.fonts.getFont(prevFontIndex);
                short fontIndex = prevFontIndex;

                for (int i = 0; i < arg.length; i++) {
                    char ch = arg[i];

                    // Looks up which text run covers character i, so rich text is measured in the
                    // font actually used.
                    fontIndex = getCurrentCellFontIndex(i, fontIndex, pairs);

                    if (fontIndex != prevFontIndex) {
                        cellFont = docModel.fonts.getFont(fontIndex);
                        prevFontIndex = fontIndex;
                    }

                    value_width = (int) (value_width + guiOperation.charWidth(cellFont, 1.0f, ch));
                }

                CellFormat cf = sheet.getCellFormat(row, col);
                if (cf.getIndent() > 0) {
                    // Each indent level adds the converted width of 18, multiplied by the indent
                    // count.
                    value_width += UnitConverter.toColumnWidth(18) * cf.getIndent();
                }

                // the text spans the following cells that share the same alignment
                if ((cf.attributes & 0x3f800000) == 268435456) {
                    // Sums the widths from this column rightward while each cell keeps the same
                    // masked alignment value. The result is never narrower than the text itself.
                    ColumnModel columnModel = sheet.getColumnModel();
                    int nextColWidth = 0;
                    short nCols = (short) sheet.getLimits().getMaxCol();
                    for (int i = col; i < nCols; i++) {
                        if ((sheet.getCellFormat(row, i).attributes & 0x3f800000) != 268435456)
                            break;
                        nextColWidth += columnModel.getWidth(i);
                    }
                    value_width = Math.max(value_width, nextColWidth);
                }

                result = value_width;
            }
        }

        return result;
    }

    /**
     * Style of the edge shared with the left neighbour. The neighbour's right style wins when that
     * neighbour has borders and its style is a compatible kind. Merged cells and column 0 use
     * their own left style.
     */
    private byte getLeftBorderStyle(SheetModel sheet, int row, int col) {
        byte result;

        CellFormat cf = sheet.getCellFormat(row, col);
        if (col > 0 && !sheet.isMergedCell(row, col)) {
            CellFormat pcf = sheet.getCellFormat(row, col - 1);
            if (pcf.hasBorders() && RangeUtils.isCompatibleKind(pcf.rightStyle, cf.leftStyle)) {
                result = pcf.rightStyle;
            } else {
                result = cf.leftStyle;
            }
        } else {
            result = cf.leftStyle;
        }

        return result;
    }

    /**
     * Same rule as the left edge, applied to the edge shared with the row above.
     */
    private byte getTopBorderStyle(SheetModel sheet, int row, int col) {
        byte result;

        CellFormat cf = sheet.getCellFormat(row, col);
        if (row > 0 && !sheet.isMergedCell(row, col)) {
            CellFormat pcf = sheet.getCellFormat(row - 1, col);
            if (pcf.hasBorders() && RangeUtils.isCompatibleKind(pcf.bottomStyle, cf.topStyle)) {
                result = pcf.bottomStyle;
            } else {
                result = cf.topStyle;
            }
        } else {
            result = cf.topStyle;
        }

        return result;
    }

    /**
     * Edge shared with the row below. The next cell's top style is taken when it has borders and
     * its style is not a compatible kind with this cell's bottom style; otherwise this cell's own
     * bottom style is used.
     */
    private byte getBottomBorderStyle(SheetModel sheet, int row, int col) {
        byte result;

        CellFormat cf = sheet.getCellFormat(row, col);
        if (row < sheet.getLimits().getMaxRow() && !sheet.isMergedCell(row, col)) {
            CellFormat ncf = sheet.getCellFormat(row + 1, col);
            if (ncf.hasBorders() && !RangeUtils.isCompatibleKind(cf.bottomStyle, ncf.topStyle)) {
                result = ncf.topStyle;
            } else {
                result = cf.bottomStyle;
            }
        } else {
            result = cf.bottomStyle;
        }

        return result;
    }

    /**
     * Decides whether a blank cell may be covered by text spilling from the left. Requires a
     * non-null cell and col > 0, because the left neighbour's format is read; the one caller
     * passes i + 1 only after a null check.
     */
    private boolean isSkipedBlankCell(int row, int col, boolean isCenterAcrossSel) {
        boolean result;
        SheetModel sheet = context.getSheet();
        CVCell cell = sheet.getCell(row, col);

        if (!cell.isBlank()) {
            result = false;
        } else {
            CellFormat pcf = sheet.getCellFormat(row, col - 1);
            CellFormat cf = sheet.getCellFormat(row, col);

            // Any left edge, including a right border on the neighbour, or a diagonal stops the
            // spill.
            if (getLeftBorderStyle(sheet, row, col) != 0 ||
                cf.diagonalStyle != 0) {
                result = false;
            } else {
                byte tBorder0 = getTopBorderStyle(sheet, row, col);
                byte tBorder1 = getTopBorderStyle(sheet, row, col - 1);
                byte bBorder0 = getBottomBorderStyle(sheet, row, col);
                byte bBorder1 = getBottomBorderStyle(sheet, row, col - 1);
                // The blank cell must look continuous with its left neighbour: same top and bottom
                // borders, fill pattern and colors. Otherwise the spill stops at it.
                if (
                    tBorder0 == tBorder1
                        && bBorder0 == bBorder1
                        && (cf.fillPattern == pcf.fillPattern)
                        && (cf.clrBtnForegroundColor == pcf.clrBtnForegroundColor)
                        && (cf.sheetBackColor == pcf.sheetBackColor)
                        && (cf.topColor == pcf.topColor)
                        && cf.bottomColor == pcf.bottomColor) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }


    /**
     * True only when the sheet shows formulas and this cell holds a formula.
     */
    private boolean isShowFormula(SheetModel sheet, CVCell cell) {
        if (sheet.isShowFormulas() && cell.isFormula())
            return true;
        else
            return false;
    }

    /**
     * Text can spill beyond its column only when it is a displayed text value and all of the
     * following hold: its masked alignment is one of three accepted values, it does not wrap, it
     * is not merged, it has no right or diagonal border, and the context's GUI-operation lookup
     * has no entry for this sheet, row and column.
     */
    private boolean isCheckableWidthOfCellValue(int row, int col) {
        boolean result = false;
        SheetModel sheet = context.getSheet();
        CVCell cell = sheet.getCell(row, col);
        if (!isShowFormula(sheet, cell) && cell.isText()) {
            CellFormat cf = sheet.getCellFormat(row, col);
            if (((cf.attributes & 0x3f800000) == 0
                || (cf.attributes & 0x3f800000) == 8388608
                || (cf.attributes & 0x3f800000) == 268435456)
                && !cf.isWrapText() && sheet.isMergedCell(row, col) == false
                && cf.rightStyle == 0
                && cf.diagonalStyle == 0
                && context.getGUIOperation().get(
                    sheet.getSheetIndex(), row, col) == null) {
                result = true;
            }
        }

        return result;
    }

    private int initExtendedColOfCellValue(int row, int col) {
        SheetModel sheet = context.getSheet();
        ColumnModel columnModel = sheet.getColumnModel();
        boolean isCenterAcrossSel =
            (sheet.getCellFormat(row, col).attributes & 0x3f800000)
                == 268435456;
        int length = 0;
        int maxCol = sheet.getLimits().getMaxCol();

        int i = col;

        // Walks right from the cell, adding column widths, and returns the last column the text
        // reaches. Example: with width 150 and 64-pixel columns followed by empty cells, the
        // totals are 64, 128 and then 192, so the result is col + 2.
        while (true) {
            length += columnModel.getWidth(i);

            // Stops once the text fits inside the columns counted so far, or at the sheet's last
            // column.
            if (length > width || i >= maxCol) {
                break;
            }

            CellFormat cf = sheet.getCellFormat(row, i);
            CVCell nextCell = sheet.getCell(row, i + 1);

            // Because && binds tighter than ||, the walk stops at a right border, or at a next
            // cell that exists, is not empty and cannot be skipped as a blank.
            if (cf.rightStyle != 0 || nextCell != null && !nextCell.isEmpty() && !isSkipedBlankCell(row, i + 1, isCenterAcrossSel)) {
                break;
            }
            i++;
        }
        return i;
    }

    private String initExcelTdValue(CVCell cell, int row, int col) {
        String result = "";

        if (cell == null || cell.isEmpty() || cell.isBlank()) {
            ;
        } else if (cell.isFormula()) {
            // visibleValue is HTML while value is the raw string, so the two are equal only when
            // escaping and formatting changed nothing.
            Boolean eq = new Boolean(visibleValue.equals(value));

            // Numeric formula results write x:num, adding the number itself and the formula text
            // unless the shown text already equals value.
            if (cell.getValueType() == CVCell.TYPE_NUMBER) {
                result = eq.booleanValue() ? " x:num" : " x:num=\""
                    + cell.getNumericValue() + "\"";
                if (!eq.booleanValue()) {
                    if (arrayRange != null) {
                        CellRange range = new CellRange();
                        // The array range is clipped to the exported block and shifted by the
                        // block origin, matching the shift applied to the formula's references.
                        range.setIntersection(arrayRange, context.getBounds());
                        range.shift(-context.getFirstRow(), -context.getFirstCol());
                        result += " x:arrayrange=\"" + CellRangeFormatter.format(context.getSheet(), range, false, range.firstRow, range.firstCol) + "\"";
                    }
                    result += " x:fmla=\"" + HtmlWriteUtil.updateHtmlEntity(value) + "\"";
                }
            } else
            {
                if (!eq.booleanValue()) {
                    String arrayRangeStr = "";
                    if (arrayRange != null) {
                        CellRange range = new CellRange();
                        range.setIntersection(arrayRange, context.getBounds());
                        // For non-numeric results, the clipped array range is moved to start at
                        // 0,0 rather than being shifted by the block origin.
                        range.moveTo(0, 0);
                        arrayRangeStr = " x:arrayrange=\"" + CellRangeFormatter.format(context.getSheet(), range, false, range.firstRow, range.firstCol) + "\"";
                    }
                    result = arrayRangeStr + " x:fmla=\"" + HtmlWriteUtil.updateHtmlEntity(value) + "\"";
                }
            }
        } else if (cell.isError()) {
            result = " x:err=\"" + visibleValue + "\"";
        } else if (cell.isBoolean()) {
            result = " x:bool=\"" + value + "\"";
        } else if (cell.isNumber()) {
            // A plain number repeats value in x:num only when the formatted text differs from
            // Java's string form.
            result = visibleValue.equals(value) ? " x:num" : " x:num=\"" + value + "\"";
        } else if (cell.isText() && value != null && value.startsWith("\'")) {
            // Text whose value starts with an apostrophe is exported as an explicit string
            // attribute, escaped for HTML.
            result = " x:str=\"" + HtmlWriteUtil.updateHtmlEntity(value) + "\"";
        }

        return result;
    }

    /**
     * Index of the last display character that fits. When spilling is not allowed, every character
     * counts as fitting; an empty string then gives -1 here, but 0 in the spilling branch.
     */
    private int initVisibleIndexOfCellValue(int row, int col) {
        SheetModel sheet = context.getSheet();
        String displayValue = this.displayValue;
        int result = 0;
        if (!isCheckableWidth) {
            result = displayValue.length() - 1;
        } else {
            Workbook2 docModel = (Workbook2) sheet.getBook();
            char[] arg = displayValue.toCharArray();

            if (arg.length == 0) {
                ;
            } else {
                ShortPair[] pairs = sheet.getTextRuns(row, col);
                short prevFontIndex = sheet.getCellFormat(row, col).fontIndex;
                CellFont cellFont = docModel.fonts.getFont(prevFontIndex);
                short fontIndex = prevFontIndex;

                // The available width covers every column from col through extendedCol inclusive.
                int width = getWidthOf(col, this.extendedCol);
                int str_width = 0;
                int i = 0;
                for (i = 0; i < arg.length; i++) {
                    char ch = arg[i];

                    fontIndex = getCurrentCellFontIndex(i, fontIndex, pairs);

                    if (fontIndex != prevFontIndex) {
                        cellFont = docModel.fonts.getFont(fontIndex);
                        prevFontIndex = fontIndex;
                    }

                    str_width = (int) (str_width + guiOperation.charWidth(cellFont, 1.0f, ch));

                    // Example: with 7-pixel characters and a width of 20, the totals are 7, 14 and
                    // then 21 at i = 2, so the result is 1. If every character fits, i ends at the
                    // length and the result is length - 1.
                    if (str_width > width)
                        break;
                }

                result = i - 1;
            }
        }

        return result;
    }

    /**
     * Inclusive sum of column widths from col to endCol. It returns 0 when endCol < col.
     */
    private int getWidthOf(int col, int endCol) {
        SheetModel sheet = context.getSheet();
        ColumnModel columnModel = sheet.getColumnModel();
        int result = 0;

        for (int i = col; i <= endCol; i++) {
            result += columnModel.getWidth(i);
        }

        return result;
    }

    /**
     * With runs in increasing starting-column order, returns the format of the last run starting
     * at or before character i. Example: runs at 0 (font 3) and 5 (font 7) give font 3 for i = 4
     * and font 7 for i = 6. Without runs, or before the first run, prevFontIdx is kept.
     */
    private static short getCurrentCellFontIndex(int i, short prevFontIdx, ShortPair[] pairs) {
        short result = prevFontIdx;
        if (pairs != null && pairs.length > 0) {
            short idx = -1;
            for (short m=0; m<pairs.length; m++) {
                if (i < pairs[m].column) {
                    idx = (short)(m - 1);
                    break;
                }
                idx = m;
            }

            if (idx >= 0) {
                result = pairs[idx].format;
            }
        }

        return result;
    }

    private String initNonTextCellValue(CVCell cell, int row, int col) {
        String result;
        SheetModel sheet = context.getSheet();
        if (cell == null || cell.isEmpty()) {
            result = "";
        } else {
            // Plain non-formula text is not expected here. init sends it to initTextCellValue
            // instead.
            if (!(!cell.isFormula() && cell.isText())) {

                CellFormat cf = sheet.getCellFormat(row, col);
                boolean isShowFormula = isShowFormula(sheet, cell);

                Color textColor = null;
                // Formats the number again with the cell's number format only to find a color
                // control sequence; the characters themselves are not used.
                if (!isShowFormula && cell.isNumber()) {
                    FormatEntry fe = sheet.getBook().formats.getEntry(cf.numberFormatIndex);
                    char arg[] = sheet.getBook().numberFormatter.format(sheet.getBook().numberFormatter.parse(fe.code), cell.getNumericValue(), false);
                    if (arg != null) {
                        for (int ii = 0; ii < arg.length; ii++) {
                            // Requires at least three characters after the marker, so both color
                            // characters can be read.
                            if (arg[ii] == (char) 0xFFFF && ii + 3 < arg.length) {
                                ii++;
                                if (arg[ii] == 'c') {
                                    ii++;
                                     Object obj = Color.WHITE;
                                    {
                                        // the color value is stored in the two chars after 'c'
                                        int high = (int) arg[ii] << 16;
                                        // Example: the characters 0x00FF and 0x8000 give 0xFF0000
                                        // | 0x8000 = 0xFF8000. Only the first color found is used,
                                        // because of the break.
                                        int rgb = (int) arg[ii + 1] | high;
                                        textColor = new Color(rgb);
                                    }
                                    break;
                                }
                            }
                        }

                    }
                }

                String displayValue;

                // When formulas are shown, the formula text in value is rendered instead of the
                // formatted text.
                if (isShowFormula) {
                    displayValue = this.value;
                } else {
                    displayValue = this.displayValue;
                }

                int width = this.width;
                CellFont cellFont = sheet.getBook().fonts.getFont(cf.fontIndex);
                char[] arg = displayValue.toCharArray();

                int value_width = 0;
                int i;
                boolean visibleAll = true;
                // Finds the first character that overflows width, measured in the cell's base font
                // only. i is left at that index.
                for (i = 0; i < arg.length; i++) {
                    char ch = arg[i];

                    value_width = (int) (value_width + guiOperation.charWidth(cellFont, 1.0f, ch));

                    if (value_width > width) {
                        visibleAll = false;
                        break;
                    }
                }

                // Shown formulas and fully fitting text are written unchanged.
                if (visibleAll == true || isShowFormula(sheet, cell)) {
                    ;
                } else {
                    // Numbers are cut to the i characters that fit, dropping a decimal point left
                    // at the end. Example: "12345.678" with i = 7 gives "12345.6", and with i = 6
                    // gives "12345". When the point lies beyond the fitting part, as in "1234.5"
                    // with i = 2, the result is "##". A number with no point, where indexOf is -1,
                    // is also cut to i characters.
                    if (cell.isNumber() && displayValue.indexOf('.') <= i - 1) {
                        if (displayValue.indexOf('.') == i - 1) {
                            i--;
                            displayValue = displayValue.substring(0, i);
                        } else if (displayValue.indexOf('.') < i - 1) {
                            displayValue = displayValue.substring(0, i);
                        }
                    } else {
                        StringBuffer buff1 = new StringBuffer();
                        for (int w = 0; w <= i - 1; w++) {
                            buff1.append('#');
                        }
                        displayValue = buff1.toString();
                    }
                }

                StringBuffer display = new StringBuffer();
                // The font color applies only to formatted values, not to shown formulas.
                if (!isShowFormula) {
                    if (textColor != null) {
                        display.append("<font color=\"");
                        display.append(HtmlWriteUtil
                            .getColorValue((Workbook2) sheet.getBook(), textColor));
                        display.append("\" style='mso-ignore:color'>");
                    }
                }
                // Strikeout, superscript and subscript come from the cell's base font and wrap the
                // whole value.
                if (cellFont.isStrikeout()) {
                    display.append("<s>");
                }
                if (cellFont.isSuperscript()) {
                    display.append("<sup>");
                }
                if (cellFont.isSubscript()) {
                    display.append("<sub>");
                }

                for (int idx = 0; idx < displayValue.length(); idx++) {
                    char ch = displayValue.charAt(idx);
                    switch (ch) {
                        case '&':
                            display.append("&amp;");
                            break;
                        case '<':
                            display.append("&lt;");
                            break;
                        case '>':
                            display.append("&gt;");
                            break;
                        case '"':
                            display.append("&quot;");
                            break;
                        default: {
                            // Code points 0x82 to 0xFF and 0x2122 are written as numeric character
                            // references; all other characters pass through as they are.
                            if ((ch >= 0x82 && ch <= 0xFF)
                                || (ch == 0x2122)) {
                                display
                                    .append(
                                        "&#" + (int) ch + ";");
                            } else {
                                display.append(ch);
                            }
                        }
                    }
                }

                if (cellFont.isStrikeout()) {
                    display.append("</s>");
                }
                if (cellFont.isSuperscript()) {
                    display.append("</sup>");
                }
                if (cellFont.isSubscript()) {
                    display.append("</sub>");
                }

                if (!isShowFormula) {
                    if (textColor != null) {
                        display.append("</font>");
                    }
                }
                result = display.toString();
            } else {
                throw new IllegalStateException();
            }
        }

        return result;
    }

    /**
     * Renders text with font runs as HTML. Runs become font elements with CSS classes, groups of
     * spaces become non-breaking spans, and characters after visibleIndex sit in a hidden span. It
     * expects a non-empty strValue, because character 0 is read.
     */
    static String getStrunTextValue(
        HtmlCssMgr cssManager,
        SheetModel sheet,
        String strValue,
        ShortPair[] pairs,
        int visibleIndex) 
    {
        StringBuffer buf = new StringBuffer();
        int spacerun_yes = 0;
        // A leading space marks the first group of blanks to be written entirely as &nbsp; inside
        // a spacerun span.
        if (strValue.charAt(0) == ' ') {
            spacerun_yes = 1;
        }
        int blankNum = 0;

        // Starts from the font of the sheet's default cell format, so characters before the first
        // run use that font.
        short fontIndex0 = sheet.getCellFormatByIndex(sheet.getDefaultCellFormatIndex()).fontIndex;
        short fntClassNum = 0;
        short prevFontIndex = (short) -1;
        CellFont cellFont0 = sheet.getBook().fonts.getFont(fontIndex0);
        CellFont cellFont = cellFont0;
        CellFont prevCellFont = cellFont0;
        short fontIndex = fontIndex0;
        for (int i = 0; i < strValue.length(); i++) {
            char ch = strValue.charAt(i);
            fontIndex = getCurrentCellFontIndex(i, fontIndex, pairs);
            // On the first pass, prevFontIndex is -1, so the default font is kept and no font
            // element is opened.
            if (fontIndex != prevFontIndex) {
                if (prevFontIndex >= 0) {
                    cellFont = sheet.getBook().fonts.getFont(fontIndex);
                } else {
                    cellFont = prevCellFont;
                    prevCellFont = cellFont0;
                }
                // Blanks pending at a font change are flushed before the change. Example: three
                // blanks give "&nbsp;&nbsp; ".
                if (blankNum > 0) {
                    int k = 1;
                    while (k <= blankNum) {
                        if (k == blankNum) {
                            buf.append(' ');
                        } else {
                            buf.append("&nbsp;");
                        }
                        k++;
                    }
                    blankNum = 0;
                }
                // Decoration tags of the previous run are closed only after a font class element
                // has been opened.
                if (prevFontIndex > 0 && fntClassNum > 0) {
                    if (prevCellFont.isStrikeout())
                        buf.append("</s>");
                    if (prevCellFont.isSuperscript())
                        buf.append("</sup>");
                    if (prevCellFont.isSubscript())
                        buf.append("</sub>");
                }
                // fntClassNum grows on each font change when runs exist. The first change opens
                // nothing, the second opens the first font class element, and every later change
                // closes the previous one before opening the next.
                if (fntClassNum > 1)
                    buf.append("</font>");
                if (fntClassNum > 0) {
                    buf.append("<font class=\"");
                    buf.append(cssManager.getCSSFontPart(fontIndex).getIdOfClass());
                    buf.append("\">");
                }
                // Decorations are opened for the new font unless its index is 0.
                if (fontIndex > 0) {
                    if (cellFont.isStrikeout())
                        buf.append("<s>");
                    if (cellFont.isSuperscript())
                        buf.append("<sup>");
                    if (cellFont.isSubscript())
                        buf.append("<sub>");
                }
                if (pairs != null)
                    fntClassNum++;
                prevFontIndex = fontIndex;
                prevCellFont = cellFont;
            }
            // A pending group of blanks is written before the next non-space character, or when
            // the hidden part begins.
            if ((ch != ' ' && blankNum > 0) || (i == visibleIndex + 1 && visibleIndex != strValue.length() - 1 && blankNum > 0)) {
                // A single blank that is not leading stays an ordinary space.
                if (spacerun_yes == 0 && blankNum == 1) {
                    buf.append(" ");
                } else {
                    // Example: "a   b" reaches 'b' with three blanks pending and writes "<span
                    // style='mso-spacerun:yes'>&nbsp;&nbsp; </span>". A leading group writes all
                    // of its blanks as &nbsp; and clears the leading flag.
                    buf.append("<span style='");
                    buf.append("mso-spacerun:");
                    buf.append("yes'>");
                    if (spacerun_yes == 1) {
                        int k = 1;
                        while (k <= blankNum) {
                            buf.append("&nbsp;");
                            k++;
                        }
                        spacerun_yes = 0;
                    } else {
                        int k = 1;
                        while (k < blankNum) {
                            buf.append("&nbsp;");
                            k++;
                        }
                        buf.append(" ");
                    }
                    buf.append("</span>");
                }
                blankNum = 0;
            }

            // characters past the visible part are hidden
            if (i == visibleIndex + 1 && visibleIndex != strValue.length() - 1) {
                // The hidden span opens at most once and is closed after the loop by the matching
                // check on visibleIndex.
                buf.append("<span style='");
                buf.append("display:");
                buf.append("none'>");
            }

            switch (ch) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '\n':
                    buf.append("<br>");
                    break;
                // Spaces are only counted here. Blanks still pending when the loop ends are not
                // written.
                case ' ':
                    blankNum++;
                    break;

                default: {
                    if ((ch >= 0x82 && ch <= 0xFF)
                        || (ch == 0x2122)) {
                        buf
                            .append("&#" + (int) ch + ";");
                    } else {
                        buf.append(ch);
                    }
                }
            }
        }

        // The closing tags follow the last font in use.
        if (cellFont.isStrikeout()) {
            buf.append("</s>");
        }
        if (cellFont.isSuperscript()) {
            buf.append("</sup>");
        }
        if (cellFont.isSubscript()) {
            buf.append("</sub>");
        }
        // Closes the hidden span opened when some characters did not fit.
        if (visibleIndex != strValue.length() - 1) {
            buf.append("</span>");
        }
        if (fntClassNum > 0)
            buf.append("</font>");
        return buf.toString();
    }

    private String initTextCellValue(CVCell cell, int row, int col) {

        String result;
        String displayValue = this.displayValue;

        // An empty display string is rendered as two spaces.
        if (displayValue == null || displayValue.length() == 0) {
            result = "  ";
        } else {
            SheetModel sheet = context.getSheet();
            ShortPair[] pairs = sheet.getTextRuns(row, col);
            // Passes textVisibleIndex, which init computes just before this call, so the text
            // after it is hidden in the output.
            result = getStrunTextValue(context.getCssMgr(), sheet, displayValue, pairs, textVisibleIndex);
        }
        return result;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getExcelTdValue() {
        return excelTdValue;
    }

    /**
     * Last column covered by this cell's text. It equals the input column unless isCheckableWidth
     * is true.
     */
    public int getExtendedCol() {
        return extendedCol;
    }

    public boolean isCheckableWidth() {
        return isCheckableWidth;
    }

    public String getValue() {
        return value;
    }

    public String getVisibleValue() {
        return visibleValue;
    }

    public int getWidth() {
        return width;
    }
}
