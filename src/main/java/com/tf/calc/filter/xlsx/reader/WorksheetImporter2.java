/*
 * Reads one worksheet part of an xlsx package into a CalcSheet. It extends the base worksheet
 * reader with the sheet code name, links to pivot table parts, and handling for shared and array
 * formulas. Each cell goes through handleCellInfo, which compiles the formula text to token bytes.
 * It then starts a shared or array formula, joins one already started, or stores the cell through
 * setCellData according to the cached value type. Two ArrayFormulas managers hold the shared and
 * array formulas seen so far, and entries whose range cannot cover the current row are pruned at
 * each row start. Pivot table parts found after the base import are handed to the workbook
 * importer, which must be set first with setWorkbookImporter.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.calc.doc.ArrayFormula;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.util.NumberParser;
import com.tf.common.util.PlatformUtil;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CellValue;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.CellSink;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.ErrorValues;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.ParsedFormula;
import com.tf.spreadsheet.doc.formula.ParserContext;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;
import com.thinkfree.io.DocumentSession;

import java.net.URI;
import java.net.URISyntaxException;

public class WorksheetImporter2 extends CVWorksheetImporter2 {
    private WorkbookImporter workbookImporter;
    /**
     * Created on first use in handleCellInfo and reused for later cells of this sheet, with its
     * state reset before each parse.
     */
    private SimpleFormulaParser simpleFormulaParser; 
    /**
     * Read once per instance; when true, handleCellInfo tries SimpleFormulaParser before the
     * formula generator for cells that are not array formulas.
     */
    private boolean isAndroid = PlatformUtil.isAndroid();
    
    public WorksheetImporter2(XMLPartImporter partImporter, PartStream partStream, String uri,
            DocumentSession documentSession) throws PartNotFoundException {
        super(partImporter, partStream, uri, documentSession);
    }

    /**
     * Needed before doImport whenever the sheet has pivot table relationships, because doImport
     * calls methods on this importer for each of them.
     */
    public void setWorkbookImporter(WorkbookImporter workbookImporter) {
        this.workbookImporter = workbookImporter;
    }
    
    @Override
    public boolean doImport() {
        // The base import runs first, and its result is returned unchanged whatever happens with
        // the pivot tables below.
        boolean imported = super.doImport();
        try {
            if (rels != null) {
                Relationship[] relationships = rels.getRelationships(
                        new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable"));
                // Nothing is done when no pivot table relationship exists or the first entry is
                // null.
                if (relationships != null && relationships.length > 0 && relationships[0] != null) {
                    try {
                        for (int i = 0; i < relationships.length; i++) {
                            // Each pivot table target gets its own part importer, which is linked
                            // back to the workbook importer and queued there; a missing part ends
                            // the loop and keeps the importers already queued.
                            PivotTableDefinitionImporter partImporter = (PivotTableDefinitionImporter) getPartImporter(
                                    sheet.getBook(), relationships[i].target, sheet);
                            partImporter.setWorkbookImporter(workbookImporter);
                            workbookImporter.addPivotTableDefinitionImporter(partImporter);
                        }
                    } catch (PartNotFoundException e) {
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    }
                }
            }
        } catch (URISyntaxException e) {
            // The URI above is a constant, so this only logs.
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return imported;
    }
    
    /**
     * Array formulas whose range may still contain the row being read: filled in
     * processArrayFormula, searched in joinToArrayFormula, pruned in processRowStart.
     */
    private ArrayFormulas activeArrayFormulaMgr = new ArrayFormulas();
    /**
     * Shared formulas in the same way, held as CellValue entries with the anchor cell's row,
     * column and tokens.
     */
    private ArrayFormulas activeSharedFormulaMgr = new ArrayFormulas();

    /**
     * Tag id that getTag returns for the sheetPr element when the base class does not know the
     * element.
     */
    protected static final int TAG_SHEETPR          = 88;      
    protected static final char[] CHAR_ARRAY_TAG_SHEETPR     = "sheetPr".toCharArray();
    
    @Override
    protected int getTag() {
        // The base lookup wins, and extension elements keep its result. Only a -1 from a
        // non-extension element is matched here, first by length and then by characters. For
        // example, "sheetPr" has length 7, so only case 7 is tried, and any other unknown name
        // keeps -1.
        int index = super.getTag();
        int tag = -1;
        
        if(index != -1 || xmlExtensionTag)
            tag = index;
        else {
            // Length of the local name, taken as the current buffer position minus the offset
            // where the local name starts.
            int length = this.index - localNameOffset;
            found: switch(length) {
                case 7:
                    if(match(buffer, CHAR_ARRAY_TAG_SHEETPR, this.index, localNameOffset)) {
                        tag = TAG_SHEETPR;
                        break found;
                    }
            }
        }
        
        return tag;
    }
    
    @Override
    protected boolean processStartTag() {
        boolean processed = false;
        
        // The base class handles the tag first. For sheetPr, the codeName attribute is stored on
        // the sheet, which is cast to CalcSheet, and the element counts as processed even without
        // that attribute.
        if(super.processStartTag())
            processed = true;
        else {
            switch(currentTag) {
                // sheet codeName
                case TAG_SHEETPR:
                	String codeName = attrs.get("codeName");
                	if(codeName != null) {
                		((CalcSheet) sheet).codeName = codeName;
                	}
                	processed = true;
                    break;
            }
        }
        return processed;
    }
    
    @Override
    protected void processRowStart() {
        super.processRowStart();
        int row = rowInfo.index;

        // Pruning before the row's cells are read means that a range over rows 2 to 5 is dropped
        // when row 6 starts, so no cell of row 6 can join it.
        removeUnnessaryAbstractFormula(activeArrayFormulaMgr, row);
        removeUnnessaryAbstractFormula(activeSharedFormulaMgr, row);
    }

    private void removeUnnessaryAbstractFormula(
                    ArrayFormulas manager, int row) 
    {
        // After remove(i) the index steps back, so the entry that shifts into position i is also
        // checked. For example, with entries [A, B] where A is out of range, B moves to 0 and is
        // tested next.
        for(int i=0; i<manager.entries.size() ; i++){
            if(! manager.getEntry(i).range.containsRows(row, row)) {
                manager.remove(i);
                i--;
            }
        }
    }

    @Override
    protected void handleCellInfo(CellSink dest, Cell cell) {
        boolean isFormulaMode  = false;
        boolean isRangeFormula = false;
        boolean isFormulaEmpty = false;
        
        // A cell belongs to a range formula when its range type is "array" or "shared", whether or
        // not it carries formula text.
        if (cell.refRangeType != null
                && (cell.refRangeType.equals("array") || cell.refRangeType.equals("shared")))
            isRangeFormula = true;

        if (cell.isFormula || isRangeFormula)
            isFormulaMode = true;
        
        // Formula text that is null or one character long counts as empty.
        if ((cell.formula == null) || 
            (cell.formula != null && cell.formula.length() == 1))
            isFormulaEmpty = true;
            
        // without formula text, only cells joining a shared or array range are handled here
        if (isFormulaEmpty && (!isRangeFormula || cell.isRefRange))
            isFormulaMode = false;
                    
        // Cells that are not in formula mode, including anchors with empty formula text, go to the
        // base handler unchanged.
        if (!isFormulaMode)
            super.handleCellInfo(dest, cell);
        else {
            // The style index is mapped through getStyle here, because this path bypasses the base
            // handler.
            cell.xfIndex = getStyle(cell.xfIndex);

            if(cell.formula != null) {
                int sheetIndex = sheet.getSheetIndex();
                byte[] formula = null;
                
                // Any exception from token generation is logged and leaves formula null. The cell
                // is then still stored, with only its cached value.
                try {
                    // array formula should be normalized according to type.
                    // it should use normalizeArrayFormula only for array.
                    if (cell.refRangeType != null
                            && cell.refRangeType.equals("array"))
                        formula = getFormulaGenerator().generate(cell.formula, sheet.getSheetIndex(), true);
                    else {
                    	// Array cells always use the formula generator. Other cells use it too
                    	// unless isAndroid is set, in which case SimpleFormulaParser is tried
                    	// first.
                    	if(!isAndroid) {
                    		formula = getFormulaGenerator().generate(cell.formula, sheet.getSheetIndex(), true);
                    	} else {
                    		if(simpleFormulaParser == null) {
                    			simpleFormulaParser = new SimpleFormulaParser(sheet.getBook());
                    		}
                    		
                    		try {
                    			// Because the parser is reused, the sheet index, reset, both
                    			// buffer positions and the characters are all set before each
                    			// parse, so nothing from the previous cell carries over.
                    			simpleFormulaParser.sheetIndex = sheetIndex;
                    			char[] chars = cell.formula.toCharArray();
                    			simpleFormulaParser.reset();
                    			ParserContext context = simpleFormulaParser.context;
                    			context.tokenBuffer.position = 0;
                    			context.extraBuffer.position = 0;
                    			simpleFormulaParser.chars = chars;
                    			// skip the leading character of the formula text
                    			simpleFormulaParser.cursor = 1;
                    			ParsedFormula parsed = simpleFormulaParser.parseExpression();
                    			formula = simpleFormulaParser.context.generate(parsed, (byte) 1, (byte) 1);
                    		} catch (SimpleFormulaParserException e) {
                    			e.printStackTrace();
                    			formula = null;
                    		} catch (Exception e) {
                    			e.printStackTrace();
                    			formula = null;
                    		}
                    		
                    		// if parsing failed, fall back to the formula generator
                    		if(formula == null) {
                    			System.err.println("WorksheetImporter2.handleCellInfo() :: formula parsing fail in SimpleFormulaParser. :: formula = " +	cell.formula);
                    			formula = getFormulaGenerator().generate(cell.formula, sheet.getSheetIndex(), true);
                    		}
                    	}

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }

                // The shared anchor is tried first and then the array anchor. Only a cell that
                // neither one claims is stored as a plain formula cell.
                if(processSharedFormula(cell, formula)
                        || processArrayFormula(cell, formula))
                    ;
                else
                    setCellData(this.sheet, cell, formula);
                
            } else { // cell without formula text joins a shared or array formula
                // joinToSharedFormula claims every shared-type cell, even one with no matching
                // record, so joinToArrayFormula is reached only for other types.
                if (joinToSharedFormula(cell))
                    ;
                else if(joinToArrayFormula(cell))
                    ;
            }
        }
    }

    /**
     * for array formula
     */
    private boolean processArrayFormula(Cell cell, byte[] formula) {
        // The formula is registered in the CalcSheet's array formulas with the first range of the
        // cell's ref range. The anchor cell then gets the tokens from createArrayTokens for its
        // own row and column instead of the formula bytes. An exception is logged and returns
        // false, so handleCellInfo then stores the cell with the original formula bytes.
        if (cell.refRangeType != null && cell.refRangeType.equals("array")) {
        	boolean bProcessed = false;
        	
            try {
                CalcSheet activeSheet = (CalcSheet) sheet;
                
                ArrayFormula arrayFormula = new ArrayFormula(activeSheet, cell
                        .getRefRange().getFirstRange(), formula,
                        cell.formulaOption);
                
                activeSheet.getArrayFormulas().add(arrayFormula);
                
                // formula bytes referring to the array formula
                FormulaGenerator formulaGenerator = getFormulaGenerator();
                sheet.getBook();
                formula = formulaGenerator.createArrayTokens(cell.row, cell.col);
                
                setCellData(this.sheet, cell, formula);
                
                // Adding it to the active manager lets cells of the range in later rows find it in
                // joinToArrayFormula.
                activeArrayFormulaMgr.add(
                        arrayFormula);
                bProcessed = true;
            } catch (Exception e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }

            return bProcessed;
        }
        else 
            return false;
    }

    /**
     * Joins to the appropriate array formula and then set the cached data.
     */
    private boolean joinToArrayFormula(Cell cell) {
        // The cell at the top left of the covering range holds the array tokens, and each member
        // cell gets its own copy of them. The method returns false when no active range covers the
        // cell.
        ArrayFormulaRecord record = activeArrayFormulaMgr.get(
                cell.row, cell.col);
        boolean processed = false;
        
        if (record != null) {
            CVCell arrayCell = this.sheet.getCell(record.range.firstRow, record.range.firstCol);
            
            byte[] formulaBuf = new byte[arrayCell.getFormula().length];
            System.arraycopy(arrayCell.getFormula(), 0, formulaBuf, 0, formulaBuf.length);
            
            setCellData(this.sheet, cell, formulaBuf);
            processed = true;
        }
        
        return processed;
    }
    
    private boolean processSharedFormula(Cell cell, byte[] formula) {
        // only the cell that carries the range starts a shared formula
        if (cell.isRefRange) {
            if (cell.refRangeType != null
                    && cell.refRangeType.equals("shared")) {
                // The anchor's position is kept with its tokens so that joinToSharedFormula can
                // shift references by each member's offset from it.
                CellValue formulaCell = new CellValue(cell.getRefRange().getFirstRange(), formula,
                        cell.row, cell.col);
                setCellData(this.sheet, cell, formula);
                activeSharedFormulaMgr.add(formulaCell);
                return true;
            }
            else {
            	return false;
            }
        }
        else {
        	return false;
        }
    }

    private boolean joinToSharedFormula(Cell cell) {
        boolean processed = false;
        
        if (cell.refRangeType != null && cell.refRangeType.equals("shared")) {
            // Returns true for every shared-type cell. When no active record covers the cell, or
            // the record has no tokens, nothing is stored for that cell.
            CellValue record = (CellValue) activeSharedFormulaMgr.get(
                    cell.row, cell.col);

            if (record != null) {
                byte[] formulaBuf = record.formula;
                if (formulaBuf != null) {
                    // copy the bytes to a new buffer.
                    byte[] newFormulaBuf = new byte[formulaBuf.length];
                    System.arraycopy(formulaBuf, 0, newFormulaBuf, 0, formulaBuf.length);
                    
                    int srcRow = record.row;
                    int srcCol = record.col;
                    int dstRow = cell.row;
                    int dstCol = cell.col;
                    
                    // The column delta comes before the row delta. For example, with the anchor at
                    // row 2, col 3 and this cell at row 5, col 3, the call gets column delta 0 and
                    // row delta 3, so the copied references move down three rows.
                    FormulaEvaluator.moveReferences(sheet.getBook(), newFormulaBuf, srcRow, srcCol, dstCol - srcCol, dstRow - srcRow, false);
                    setCellData(this.sheet, cell, newFormulaBuf);
                }
            }
            processed = true;
        }

        return processed;
    }
    
    /**
     * set the cell data to the sheet.
     */
    private void setCellData(SpreadsheetSheet destSheet, Cell cell, byte[] formula) {
        // With no data type (or "n"), the cached value is parsed as a number; a missing value
        // gives a blank cell, or a formula to compute.
        if (cell.dataType == null || cell.dataType.equals("n")) {
            // add the cached value when the value is a number
            if (cell.cellValue == null && formula == null) {
            	destSheet.setBlankCell(cell.row, cell.col, cell.xfIndex, true);
            } else if (cell.cellValue == null) {
            	// no cached result: the formula is computed when its value is asked for
            	destSheet.setStringFormulaCell(cell.row, cell.col, formula, null, cell.formulaOption, cell.xfIndex);
            } else {
            	// The cached text is parsed once and used either as a plain number or as the
            	// formula's cached result.
            	double value = NumberParser.parseDouble(cell.cellValue);
            	
                if (formula == null) {
                	// If there is no formula
                	destSheet.setNumberCell(cell.row, cell.col, value, cell.xfIndex);
                } else {
                	int formulaOption = cell.formulaOption;
                	// The cached result is passed as the raw long bits of the double.
                	destSheet.setFormulaCell(cell.row, cell.col,formula, Double.doubleToRawLongBits(value), formulaOption, cell.xfIndex);
                }
            }
        } else if (cell.dataType.equals("s")) {
        	/**
        	 * If the cached value is a shared string index 
        	 */
        	if (formula != null) {
            	// The cached value text is passed with the formula as it stands.
            	destSheet.setStringFormulaCell(cell.row, cell.col, formula, cell.cellValue, cell.formulaOption, cell.xfIndex);
            } else if (cell.cellValue != null) {
                // shared string cell encoding
                defaultStringChange(cell);
                destSheet.setStringCell(cell.row, cell.col, cell.sstIndex, cell.xfIndex);
            }
            
        } else if (cell.dataType.equals("b")) {	//Boolean
        	if (formula != null) {
            	// The cached boolean result is passed as one of two fixed long patterns, chosen by
            	// XlsxReadUtil.isTrue on the cached text.
            	long bits = 0;
            	boolean isTrue = XlsxReadUtil.isTrue(cell.cellValue);
            	if(isTrue)
            		bits = -281474976645119l;
            	else 
            		bits = -281474976710655l;
            	
            	destSheet.setFormulaCell(cell.row, cell.col, formula, bits, cell.formulaOption, cell.xfIndex);
            } else {	
            	boolean bValue = XlsxReadUtil.isTrue(cell.cellValue);
            	destSheet.setBooleanCell(cell.row, cell.col, bValue, cell.xfIndex);
            }
        } else if (cell.dataType.equals("e")) {	//Error
        	if (formula != null) {
        		long bits = 0;
        		// The cached error text is compared with each ErrorValues constant in turn; text
        		// that matches none gets the last pattern.
        		if(cell.cellValue.equals(ErrorValues.VALUE))
                    bits = -281474975727614l;
                else if(cell.cellValue.equals(ErrorValues.DIV0))
                    bits = -281474976251902l;
                else if(cell.cellValue.equals(ErrorValues.NA))
                    bits = -281474973958142l;
                else if(cell.cellValue.equals(ErrorValues.NAME))
                    bits = -281474974810110l;
                else if(cell.cellValue.equals(ErrorValues.NULL))
                    bits = -281474976710654l;
                else if(cell.cellValue.equals(ErrorValues.NUM))
                    bits = -281474974351358l;
                else 
                    bits = -281474975203326l; //ERR_REF
                    
                destSheet.setFormulaCell(cell.row, cell.col, formula, bits, cell.formulaOption, cell.xfIndex);
            } else {
            	// Without a formula, the error text is turned into a code by
            	// ErrorCodes.parseErrorCode.
            	destSheet.setErrorCell(cell.row, cell.col, ErrorCodes
                        .parseErrorCode(cell.cellValue),
                        cell.xfIndex);
            }
        } else if (cell.dataType.equals("str")) {
        	// Only a null type and the types n, s, b, e and str are handled; a cell of any other
        	// data type is not stored by this method.
        	if (formula != null) {
        		// escape the unvisible characters
        		String resultStr = XlsxReadUtil.convertUnvisibleChar(cell.cellValue);
                destSheet.setStringFormulaCell(cell.row, cell.col, formula, resultStr, cell.formulaOption, cell.xfIndex);
            } else {
                // The text is added to the workbook's string table, and the index returned is what
                // the cell stores.
                int index = destSheet.getBook().addString(cell.cellValue);
                destSheet.setStringCell(cell.row, cell.col, index, cell.xfIndex);
            }
        }
    }
    
    @Override
    protected ActiveCellEdit createChartDoc(SpreadsheetSheet destSheet) {
        // Charts made for this sheet are CalcChartDoc instances.
        return new CalcChartDoc(destSheet);
    }
}
