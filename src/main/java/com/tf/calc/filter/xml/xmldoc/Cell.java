/*
 * Writes one Cell element of a sheet. The caller passes 1-based column and row numbers, which are
 * turned into 0-based indexes with col-1 and row-1 before any query to the sheet model. getAttrs
 * gathers the index, formula, merge and style attributes. getCellName searches the workbook's
 * defined names for one that targets exactly this cell. getCellType picks the ss:Type, and
 * getCellData formats the text of the Data child to match it.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.DateSerial;
import com.tf.spreadsheet.doc.format.FormatType;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Cell implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter out, String indent, SheetModel in_Model, int col,
                           int row, boolean isWriteCellIndex) {
        String cellName = getCellName(in_Model, col, row);

        // A blank cell with no name needs no children and is written as an empty element; a named
        // blank cell still gets its NamedCell child, but writeData adds no Data.
        if (cellName == null && in_Model.isBlank(col-1, row-1))
            out.writeStartElement(indent, "Cell", getAttrs(in_Model, col, row, isWriteCellIndex), false, true);
        else {
            out.writeStartElement(indent, "Cell", getAttrs(in_Model, col, row, isWriteCellIndex), true, false);
            // The children and the closing tag are written with an empty indent rather than the
            // cell's indent.
            writeNamedCell(out, "", cellName);
            writeData(out, "", in_Model, col, row);
            out.writeEndElement("", "Cell", true);
        }
    }

    private static Attribute[] getAttrs(SheetModel in_Model, int col, int row, boolean isWriteCellIndex) {
        Attribute[] attrs = new Attribute[9];
        String formula;

        // ss:Index takes the row argument as passed, still in 1-based form.
        if(isWriteCellIndex)
            attrs[index.INDEX] = new Attribute(
                "ss:Index",
                String.valueOf(row));

        // The formula text goes through CalcXmlUtils.normalizeData before it becomes the attribute
        // value.
        if (in_Model.getCellFormula(col-1, row-1) != null) {
            formula = CalcXmlUtils.normalizeData(in_Model.getCellFormula(col-1, row-1));
            attrs[index.FORMULA] = new Attribute(
                "ss:Formula",
                formula);
        }

        // A non-negative result is used directly as an index into mergedCells.items; any negative
        // result skips the merge attributes.
        int mergeIndex = in_Model.mergedCells.indexOf(col-1, row-1);
        if ((mergeIndex >= 0)) {
            CellRange mr = in_Model.mergedCells.items[mergeIndex];

            // only the top-left cell of a merged range carries the merge attributes
            if (mr.firstRow == col-1 && mr.firstCol == row-1) {
                // Both counts exclude the first cell: a range three columns wide and two rows tall
                // gives MergeAcross 2 and MergeDown 1, while a span of one omits the attribute.
                if (mr.getColumnCount() > 1) {
                    int across = mr.getColumnCount() - 1;
                    attrs[index.MERGE_ACROSS] = new Attribute(
                        "ss:MergeAcross",
                        String.valueOf(across));
                }
                if (mr.getRowCount() > 1) {
                    int down = mr.getRowCount() - 1;
                    attrs[index.MERGE_DOWN] = new Attribute(
                        "ss:MergeDown",
                        String.valueOf(down));
                }
            }
        }

        // Style index 0 adds no attribute; any other index becomes an ID with an s prefix, for
        // example s5 for index 5.
        if (in_Model.getCellStyleIndex(col-1, row-1) != 0)
            attrs[index.STYLE_ID] = new Attribute(
                "ss:StyleID",
                "s" + (int) in_Model.getCellStyleIndex(col-1, row-1));

        return attrs;
    }

    private static void writeNamedCell(XmlDocWriter out, String indent, String cellName) {
        if (cellName != null) {
            NamedCell.writeXml(out, indent, cellName);
        }
    }

    /**
     * A blank cell gets no Data element. The type is computed first because getCellData chooses
     * its formatting from it.
     */
    private static void writeData(XmlDocWriter out, String indent, SheetModel sheetModel, int col, int row) {
        if (sheetModel.isBlank(col-1, row-1))
            return;
        
        String cellTye = getCellType(sheetModel, col-1, row-1);
        Data.writeXml(out, indent, cellTye, getCellData(sheetModel, col-1, row-1, cellTye));
    }

    /**
     * Scans every defined name and keeps the last one whose target is one single-cell range on
     * this sheet at this position, so a later match overwrites an earlier one. A name that is
     * null, empty or all whitespace yields null, and a kept name goes through normalizeData.
     */
    private static String getCellName(SheetModel sheetModel, int col, int row) {
        String cellName = null;

        Workbook2 book = sheetModel.getBook();
        
        String name=null;
        for (int i=0; i<book.getDefinedNames().size(); i++) {
            DefinedName definedName = book.getDefinedNames().get(i);
            // a name of this one cell of this sheet names the cell
            RangeGroup target = definedName.toTokenArray();
            name = target != null && target.size() == 1 && target.sheet == sheetModel.getSheetIndex()
                    && target.get(0).isSingleCell() && target.get(0).firstRow == col-1 && target.get(0).firstCol == row-1
                    ? definedName.getName() : name;
        }
        
        if (name != null && !name.trim().equals(""))
            cellName = (CalcXmlUtils.normalizeData(name));
        
        return cellName;
    }

    /**
     * col and row are already 0-based here. The DateTime branch converts the number with the
     * workbook's date system and prints it as year-month-day, a T, then time with milliseconds. If
     * that throws a RuntimeException, the error is logged and the empty string is returned.
     */
    private static String getCellData(SheetModel sheetModel, int col, int row, String in_iCellTye) {
        String cellData = "";
        
        if (in_iCellTye.equalsIgnoreCase("DateTime")) {
            try{
                cellData = DateSerial.toDateTime(sheetModel.getBook().getLocaleSettings().getDateSystem(), sheetModel.getNumberValue(col, row))
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
            } catch (RuntimeException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        else if (sheetModel.isNumber(col, row))
            cellData = FormatEntry.formatNumber(sheetModel.getNumberValue(col, row), false);
        else if (sheetModel.isError(col, row))
            cellData = new String(ErrorCodes.getErrorText(ErrorCodes.fromCellError(sheetModel.getErrorValue(col, row))));
        else if (sheetModel.isString(col, row))
            cellData = sheetModel.getCellFormat(col, row).isProtected() ? "'"+sheetModel.getStringValue(col, row) :
                                                             sheetModel.getStringValue(col, row);
        else if (sheetModel.isBoolean(col, row))
            cellData = Boolean.TRUE.equals(sheetModel.getValue(col, row)) ? "1" : "0";

        return cellData;
    }

    /**
     * The checks run in order, so a number whose format is a date, date-time or time type becomes
     * DateTime before Number is tried. A cell matching no check stays String.
     */
    private static String getCellType(SheetModel sheetModel, int col, int row) {
        String cellType = "String";

        if (isDateTime(sheetModel, col, row))
            cellType = "DateTime";
        else if (sheetModel.isNumber(col, row))
            cellType = "Number";
        else if (sheetModel.isBoolean(col, row))
            cellType = "Boolean";
        else if (sheetModel.isString(col, row))
            cellType = "String";
        else if (sheetModel.isError(col, row))
            cellType = "Error";

        return cellType;
    }

    /**
     * A number counts as a date only when both of two conditions hold. Its cell's number format,
     * looked up in the workbook's formats table, must classify as date, date-time or time.
     * DateSerial must also accept the value under the workbook's date system. A number that fails
     * either condition is written as a Number.
     */
    private static boolean isDateTime(SheetModel sheetModel, int col, int row) {
        boolean isDateTime = false;

        if (!sheetModel.isNumber(col, row))
            return isDateTime;

        short styleIndex = sheetModel.getCellFormat(col, row).numberFormatIndex;

        FormatEntry formatEntry = sheetModel.getBook()
                .formats
                .getEntry(styleIndex);

        int formatType = sheetModel.getBook()
                .numberFormatter
                .getFormatType(formatEntry.code);
        isDateTime = formatType == FormatType.DATE || formatType == FormatType.DATE_TIME || formatType == FormatType.TIME;

        if (isDateTime)
            isDateTime = DateSerial.isValid(sheetModel.getBook().getLocaleSettings().getDateSystem(), sheetModel.getNumberValue(col, row));

        return isDateTime;
    }
    
    /**
     * Fixed positions of each Cell attribute in the array built by getAttrs.
     */
    private static interface index{
        // Cell's attributes
        int INDEX = 0;
        int FORMULA = 1;
        int MERGE_ACROSS = 2;
        int MERGE_DOWN = 3;
        int STYLE_ID = 4;
    }
}
