/*
 * Content handler that OdsLoader installs in place of the base one. Non-formula cells go to the
 * superclass. Formula cells have their OpenFormula text converted, generated into a byte formula,
 * and stored together with a cached result chosen by the cell's value type. It also builds chart
 * documents as ActiveCellEdit and creates defined names whose hidden flag and sheet type come from
 * the arguments and the formula bytes.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.base.TFLog;
import com.tf.common.odfxml.OdfPackageReader;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.common.util.NumberParser;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.ErrorValues;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.cvcalc.doc.SheetModel;
import com.thinkfree.io.DocumentSession;

public class OdsContentHandler extends CVOdsContentHandler{

    /**
     * Constructor
     * @param book workbook
     * @param packageReader : ods xml file reader
     * @param session document session
     * @param odsSettingHandler : settings.xml parser
     * @param odfStyleHandler : styles.xml parser
     */
    public OdsContentHandler(Workbook2 book, OdfPackageReader packageReader, DocumentSession session, OdsSettingHandler odsSettingHandler, OdfStyleHandler odfStyleHandler) {
        super(book, packageReader, session, odsSettingHandler, odfStyleHandler);
    }

    @Override
    protected ActiveCellEdit createChartDoc(SheetModel sheet){
        ActiveCellEdit chartDoc = new ActiveCellEdit(sheet);
        return chartDoc;
    }

    /**
     * formula cell's handling
     *
     * @param iodsSheet sheet of the cell
     * @param cell CVOdsContentHandler.Cell
     */
    @Override
    protected void handleCellInfo(com.tf.cvcalc.doc.RowInfo iodsSheet, Cell cell){
        if(!cell.isFormula){
            super.handleCellInfo(iodsSheet, cell);
        } else {
            //formula
            if(cell.formula != null) {

                // Both the index and the setCellData target come from the handler's current sheet
                // field, not from iodsSheet.
                int sheetIdx = sheet.getSheetIndex();
                byte[] parsedFormula = null;

                // The formula text is replaced in place by the parser output before generation, so
                // cell.formula no longer holds the original text.
                cell.formula = this.openFormulaParser.parse(cell.formula);

                // Both branches call generate with the same arguments. A FormulaException leaves
                // parsedFormula null, and only the non-array branch also logs a warning.
                if( cell.refRangeType != null && cell.refRangeType.equals("array") ) {
                    try {
                        parsedFormula = this.getFormulaGenerator().generate(cell.formula, sheet.getSheetIndex(), true);
                    } catch (FormulaException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        parsedFormula = this.getFormulaGenerator().generate(cell.formula, sheetIdx, true);
                    } catch (FormulaException e) {
                        e.printStackTrace();
                        TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
                    }
                }

                //value
                setCellData(sheet, cell, parsedFormula);
            }
        }
    }

    /**
     * Chooses the cell kind from cell.dataType, which must be non-null. When parsedFormula is
     * null, a plain value cell is written without any formula.
     */
    private void setCellData(SpreadsheetSheet sheet, Cell cell, byte[] parsedFormula){
        //Handle cell info.
        if(cell.isFormula){
            // These numeric value types all take their cached value from cellValue parsed as a
            // double.
            if( (cell.dataType.equals("float")) || 
                (cell.dataType.equals("percentage")) || 
                (cell.dataType.equals("currency")) || 
                (cell.dataType.equals("date")) || 
                (cell.dataType.equals("time")) ){
                
                // The cached value is stored as raw bits. For example, 1.5 gives
                // Double.doubleToRawLongBits 0x3FF8000000000000.
                double value = NumberParser.parseDouble(cell.cellValue);
                
                if(parsedFormula  == null){
                    sheet.setNumberCell(cell.row, cell.col, value, cell.xfIndex); 
                }
                else{
                    sheet.setFormulaCell(cell.row, cell.col, parsedFormula, Double.doubleToRawLongBits(value), cell.formulaOption, cell.xfIndex);    
                }
                
            } else if( cell.dataType.equals("string") ){
                if(parsedFormula != null){
                    // The text of the string result is kept as the cached value.
                    sheet.setStringFormulaCell(cell.row, cell.col, parsedFormula, cell.cellValue, cell.formulaOption, cell.xfIndex);
                } else if(cell.cellValue != null){
                    // The cell uses sstIndex as it stands after defaultStringChange.
                    defaultStringChange(cell);
                    sheet.setStringCell(cell.row, cell.col, cell.sstIndex, cell.xfIndex);
                }
            } else if( cell.dataType.equals("boolean") ){

                if(parsedFormula != null){
                    long value;
                    // XlsxReadUtil.isTrue picks one of two fixed long encodings for the cached
                    // boolean result.
                    if( XlsxReadUtil.isTrue(cell.cellValue) ){
                        value = -281474976645119L;
                    } else {
                        value = -281474976710655L;
                    }
                    
                    sheet.setFormulaCell(cell.row, cell.col, parsedFormula, value, cell.formulaOption, cell.xfIndex);
                    
                } else {
                    boolean b = XlsxReadUtil.isTrue(cell.cellValue);
                    sheet.setBooleanCell(cell.row, cell.col, b, cell.xfIndex);
                }
            } else if( cell.dataType.equals("error") ){
                
                if(parsedFormula != null){
                    long value = 0;
                    
                    // The cellValue text, which must be non-null, is matched against each
                    // ErrorValues text to pick a fixed encoding. Unmatched text falls through to
                    // the last one.
                    if(cell.cellValue.equals( ErrorValues.getValueChars() )) {
                        value = -281474975727614L;
                    } else if(cell.cellValue.equals( ErrorValues.getDiv0Chars() )){
                        value = -281474976251902L;
                    } else if(cell.cellValue.equals( ErrorValues.getNaChars() )){
                        value = -281474973958142L;
                    } else if(cell.cellValue.equals( ErrorValues.getNameChars() )){
                        value = -281474974810110L;
                    } else if(cell.cellValue.equals( ErrorValues.getNullChars() )){
                        value = -281474976710654L;
                    } else if(cell.cellValue.equals( ErrorValues.getNumChars() )){
                        value = -281474974351358L;
                    } else {
                        value = -281474975203326L;
                    }

                    sheet.setFormulaCell(cell.row, cell.col, parsedFormula, value, cell.formulaOption, cell.xfIndex);
                } else {
                    // Without a formula, ErrorCodes turns the text into an error byte.
                    byte errorByte = ErrorCodes.parseErrorCode(cell.cellValue);
                    sheet.setErrorCell(cell.row, cell.col, errorByte, cell.xfIndex);
                }
            } else {
                // Other value types become string results. Unlike the string branch, this one
                // passes the text through convertUnvisibleChar first.
                if(parsedFormula != null){
                    String stringValue = XlsxReadUtil.convertUnvisibleChar(cell.cellValue);
                    sheet.setStringFormulaCell(cell.row, cell.col, parsedFormula, stringValue, cell.formulaOption, cell.xfIndex);
                } else {
                    // The text is added to the book's string table, and the returned index is used
                    // directly.
                    int sstIndex = sheet.getBook().addString(cell.cellValue);
                    sheet.setStringCell(cell.row, cell.col, sstIndex, cell.xfIndex);
                }
            }
        }
    }





    //--- Extended ---//
    @Override
    protected DefinedName createName(String name, byte[] formula, int sheetIndex, boolean isBuiltin, boolean localName)
    {
        DefinedName newDefinedName = new DefinedName(book, name, formula, sheetIndex, (short)0, isBuiltin);
        
        // The localName argument drives the hidden flag.
        newDefinedName.setHidden(localName);
        // The length check ensures formula[4] exists. Only when the fourth byte equals 0x1c does
        // the fifth byte become the sheet type.
        if(formula != null && formula.length >= 5 && formula[3]==(byte)0x1c){
            newDefinedName.setSheetType(formula[4]);
        }
        
        return newDefinedName;
    }

}
