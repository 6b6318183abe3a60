/*
 * Moves a cut cell selection from a source sheet to a target sheet. It checks array formulas and
 * merged cells, writes cells and row or column formats, then moves merged ranges, shapes and
 * hyperlinks and fires refresh events. The constructor captures the clip source: its sheet, first
 * range, mode and options, plus either a cloned snapshot or a flag to read the sheet later.
 * paste() fills the target fields and calls pasteCells() to validate and strip the source, then
 * copies content according to pasteMode and ends with finishPaste(). All steps share state through
 * fields, so paste() must run before getUndoEdit().
 */
package com.tf.thinkdroid.calc.edit;

import javax.swing.undo.CompoundEdit;
import com.tf.base.DebugLog;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.DependentFormula;
import com.tf.calc.doc.SizeLayout;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.calc.doc.formula.calculation.CutPasteRange;
import com.tf.spreadsheet.doc.formula.CalcEngine;
import com.tf.spreadsheet.doc.DocResources;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.doc.util.IndexRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;
import com.tf.thinkdroid.calc.edit.undo.SelectionCutPasteUndoEdit;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.ShapeSelectionGroup;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles pasting a copied or cut cell selection into a sheet.
 */
public final class CellPasteHandler {

    /**
     * Supplies message strings and toasts, receives the property-change and fire events, and gives
     * the book view that is repainted and reselected after the paste.
     */
    private CalcEditorActivity activity;
    /**
     * Set by the constructor when the clip data carries the attribute; paste() then takes the
     * source sheet from the paste options and builds clipboardData from it, because no snapshot
     * was handed over.
     */
    protected boolean useAltSheet;
    /**
     * When true, pasteCells does not mark the cut, and paste does not update formula references or
     * move shapes.
     */
    protected boolean undoRedo;
    protected CalcSheet targetSheet;
    protected CalcSheet sourceSheet;
    /**
     * First range of the clip data; any further ranges it holds are not read here.
     */
    protected CellRange sourceRange;
    /**
     * Source selection captured at construction; finishPaste uses its sheet index to pick which
     * sheet's source range is repainted.
     */
    protected SelectionRange sourceViewState;
    /**
     * Snapshot of the source cells that pasteCell reads by row and column offset; paste() builds
     * one from sourceSheet and sourceRange when the constructor received none.
     */
    protected ClonedRange clipboardData;
    /**
     * Created only when the paste options are enabled; moveHyperlinks and the shape step store
     * their before-state in it, and finishPaste ends it.
     */
    private SelectionCutPasteUndoEdit undoEdit;
    /**
     * When non-null, every cell, row or column it contains is left untouched by all the write
     * loops; null means nothing is skipped.
     */
    protected CellRange skipRange;
    /**
     * Selects the switch branch in paste(): 1 copies the whole sheet with its row and column info,
     * 2 and 3 go row by row with row info, 4 and 5 go column by column with column info, and any
     * other value pastes destRange cell by cell.
     */
    protected int pasteMode;
    /**
     * Passed unchanged to the undo edit; inside paste() the parameter of the same name shadows it,
     * hence this.pasteOptions there.
     */
    protected int pasteOptions;
    /**
     * Handed to the undo edit as the target merged ranges it records.
     */
    protected CellRange[] crashedMergedRanges;
    private CellRange[] crossMergedRanges;
    /**
     * Applied to the target sheet and the book view after a successful paste; it starts as the
     * requested range and becomes destRange when destRange fits inside the sheet.
     */
    protected SelectionRange targetSelection;
    
    /**
     * Row and column counts of clipboardData, set in paste() before pasteCells; they bound the
     * branch loops and the layout updates.
     */
    protected int pasteRowCount;
    protected int pasteColCount;
    
    /**
     * Top-left of the requested range; each pasted cell lands at this corner plus its offset
     * inside the clipboard.
     */
    protected int destStartRow;
    protected int destStartCol;
    /**
     * Region actually written: the requested range itself when its size matches the source,
     * otherwise a copy resized from the source shape.
     */
    protected CellRange destRange;
    /**
     * First range from the paste options, i.e. where the paste was requested.
     */
    protected CellRange sourceSelectionRange;
    
    /**
     * Set by the row branch once any pasted row carries its own formats or the target row its own
     * attributes; it makes updateRowSizes re-measure rows.
     */
    private boolean colFormatChanged;
    /**
     * Set by the column branch once a pasted or existing column carries its own formats; it makes
     * updateColumnSizes re-measure columns.
     */
    private boolean rowFormatChanged;
    
    /**
     * Copied from pasteOptions.isUndoNotRedo(); when true, hyperlinks stay where they are and
     * colFormats is sized by the source width.
     */
    private boolean fillMode;
    /**
     * Becomes the pasteCells result; getUndoEdit hands out the undo edit only while it is true.
     */
    protected boolean pasteSucceeded = true;
    
    /**
     * Reads everything from the clip data up front, including the source sheet's selection before
     * any paste changes it.
     */
    public CellPasteHandler(CalcEditorActivity activity, ClipData2 selectionClipData) {
        this.activity = activity;
        sourceSheet = (CalcSheet) selectionClipData.getSheet();
        sourceViewState = sourceSheet.getSelection();
        sourceRange = selectionClipData.getRanges()[0];
        pasteMode = selectionClipData.limit;
        pasteOptions = selectionClipData.origin;
        // Only the presence of this attribute matters; its value is not read.
        Object altSheetKey = selectionClipData.getAttribute(2130706438);
        if (altSheetKey != null) {
            useAltSheet = true;
        } else {
            clipboardData = (ClonedRange) selectionClipData.context;
        }
    }
    
    /**
     * Returns false without changing cells when the paste would land on the same range of the same
     * sheet, when an array formula crosses the source edge, when one crosses the target edge and
     * is not moving with the source, or when destRange cuts into a merged range. On success it
     * marks both ranges dirty, drops array formulas inside the target, resets whole-row or
     * whole-column formats in the source, leaves format-only cells behind in the source, and marks
     * the cut.
     */
    private boolean pasteCells() {
        boolean ret;
        // Pasting a range onto itself is a no-op; paste() treats the false result as a failed
        // paste and skips all copying.
        if (sourceSheet == targetSheet && sourceRange.equals(destRange)) {
            ret = false;
        } else {
            ArrayFormulas destSheetModel;

            // Array formulas touching the source versus those wholly inside it: if 3 touch but
            // only 2 are inside, one straddles the edge and cannot be split, so the paste is
            // refused.
            ArrayFormulas autoFormatModel1 = sourceSheet.getArrayFormulas().subsetIntersecting(sourceRange);
            ArrayFormulas autoFormatModel2 = autoFormatModel1.subsetContainedIn(sourceRange);
            if (autoFormatModel2.entries.size() != autoFormatModel1.entries.size()) {
                String msg = activity.getString(R.string.calc_msg_formula_array_modification);
                activity.showToastMessage(msg);
                ret = false;
            } else {
                // Same test on the target; a straddling array formula is tolerated only on the
                // same sheet, and only when it is one of the formulas moving out of the source.
                destSheetModel = targetSheet.getArrayFormulas().subsetIntersecting(destRange);
                if (destSheetModel.subsetContainedIn(destRange).entries.size() != destSheetModel.entries.size()) {
                    if (targetSheet != sourceSheet) {
                        String msg2 = activity.getString(R.string.calc_msg_formula_array_modification);
                        activity.showToastMessage(msg2);
                        return false;
                    }
                    // every array formula of the target must also be moved from the source range
                    boolean found = true;
                    boolean foundFirstEntry;
                    // Each target array formula must equal some entry contained in the source; the
                    // first one without a match stops the search and refuses the paste.
                    for (int i1 = 0; i1 < destSheetModel.entries.size(); i1++) {
                        ArrayFormulaRecord autoFormatEntry3 = destSheetModel.getEntry(i1);
                        foundFirstEntry = false;
                        if (autoFormatModel2.entries.size() > 0) {
                            for (int i3 = 0; i3 < autoFormatModel2.entries.size(); i3++) {
                                ArrayFormulaRecord tempEntry1 = autoFormatModel2.entries.get(i3);
                                if (tempEntry1.equals(autoFormatEntry3)) {
                                    foundFirstEntry = true;
                                    break;
                                }
                            }
                        }
                        
                        if (!foundFirstEntry) {
                            found = false;
                            break;
                        }
                    }
                    if (!found) {
                        String msg2 = activity.getString(R.string.calc_msg_formula_array_modification);
                        activity.showToastMessage(msg2);
                        return false;
                    }
                }
                // Refused when merged cells overlap destRange and findContaining returns a merged
                // range for it; the message key is looked up through DocResources.
                if (targetSheet.mergedCells.overlaps(destRange)
                        && targetSheet.mergedCells.findContaining(destRange) != null) {
                    String msg2 = "ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE";
                    msg2 = DocResources.getString(msg2);
                    activity.showToastMessage(msg2);
                    ret = false;
                } else {
                    // May be null; the fixed alignment change below is applied through
                    // CellStyleApplier to each merged range overlapping the destination.
                    MergedCells mergedCells = targetSheet.mergedCells.subsetOverlapping(destRange);
                    CalcSheet sheet = targetSheet;
                    if (mergedCells != null && mergedCells.count > 0) {
                        CellStyleApplier cellStyleApplier = new CellStyleApplier(targetSheet);
                        
                        cellStyleApplier.setAlignment(false, 0,
                                false, (byte) 0, false, 0,
                                true, false, false, false,
                                false, false, false, (short) 0);
                        for (int i = 0; i < mergedCells.count; i++) {
                            CellRange mcRange = mergedCells.items[i];
                            cellStyleApplier.applyRange(mcRange);
                        }
                    }
                    // Both ranges, clipped to each sheet's last row and column, are marked dirty
                    // so the engine recalculates formulas on both sides of the move.
                    CalcEngine formulaCalculator2 = targetSheet.getCalcEngine();
                    CellRange srcCalcRange = CalcEngine.clipToSheet(sourceRange,
                            sourceSheet.getLastRow(), sourceSheet.getLastColumn());
                    CellRange targetCalcRange = CalcEngine.clipToSheet(destRange,
                            targetSheet.getLastRow(), targetSheet.getLastColumn());
                    formulaCalculator2.addDirtyRange(sourceSheet, srcCalcRange);
                    formulaCalculator2.addDirtyRange(targetSheet, targetCalcRange);
                    // Array formulas lying wholly inside the destination are dropped from the
                    // target, because the pasted array formulas take their place.
                    ArrayFormulas autoFormatManager2 = targetSheet.getArrayFormulas();
                    ArrayFormulas autoFormatEntry2 = autoFormatManager2.subsetContainedIn(destRange);
                    for (int j = 0; j < autoFormatEntry2.entries.size(); j++) {
                        autoFormatManager2.removeAll(autoFormatEntry2);
                    }
                    
                    int srcStartRow = sourceRange.firstRow;
                    int srcEndRow = sourceRange.lastRow;
                    short srcStartCol = sourceRange.firstCol;
                    short srcEndCol = sourceRange.lastCol;
                    // Clamps the source rows to the sheet's first and last rows, so a whole-column
                    // source with content in rows 4 to 20 is walked only over rows 4 to 20.
                    int srcStartValidRow = Math.max(srcStartRow, sourceSheet.getFirstRow());
                    int srcEndValidRow = Math.min(srcEndRow, sourceSheet.getLastRow());
                    
                    // A whole-sheet source resets both row and column formats, whole rows only
                    // reset row formats, and whole columns only reset column formats; for any
                    // other shape nothing is reset.
                    if (RangeUtil.isFullSheetRange(sourceRange, sourceSheet)) {
                        resetRowFormat(srcStartValidRow, srcEndValidRow);
                        IndexRange sheetColumnRange2 = new IndexRange(srcStartCol, srcEndCol);
                        applyColumnRange(sheetColumnRange2);
                    } else if (sourceRange.isEntireRow(sourceSheet.getBook()) && !sourceRange.isEntireColumn(sourceSheet.getBook())) {
                        resetRowFormat(srcStartValidRow, srcEndValidRow);
                    } else if (!sourceRange.isEntireRow(sourceSheet.getBook()) && sourceRange.isEntireColumn(sourceSheet.getBook())) {
                        IndexRange sheetColumnRange = new IndexRange(srcStartCol, srcEndCol);
                        applyColumnRange(sheetColumnRange);
                    }
                    // Indexed by offset from the first source column: source columns 3 to 5 fill
                    // entries 0 to 2 with the styles of columns 3, 4 and 5.
                    short[] colFormats;
                    if (fillMode) {
                        colFormats = new short[sourceRange.getColumnCount()];
                    } else {
                        colFormats = new short[pasteColCount];
                    }
                    for (int ca = 0, startCol2 = srcStartCol; startCol2 <= srcEndCol; ca++, startCol2++) {
                        colFormats[ca] = sourceSheet.getColumnStyle(startCol2);
                    }

                    // move the row or column format of the source into its cells
                    for (int rowAdd = srcStartValidRow; rowAdd <= srcEndValidRow; rowAdd++) {
                        // A non-zero row style wins over the column style; the source cell is
                        // replaced by an empty cell that carries only that style.
                        short rowFormat = sourceSheet.getRowStyle(rowAdd);
                        for (int ca2 = 0, colAdd = srcStartCol; colAdd <= srcEndCol; ca2++, colAdd++) {
                            boolean inSkipRange = isInSkipRange(rowAdd, colAdd);
                            if (!inSkipRange) {
                                CVCell clonedCell = sourceSheet.getCell(rowAdd, colAdd);
                                if ((clonedCell != null) && (!clonedCell.isEmpty())) {
                                    if (rowFormat != 0) {
                                        clonedCell.setStyleIndex(rowFormat);
                                        // Clearing the cell first and then writing the style alone
                                        // leaves a blank, styled cell instead of the old value.
                                        sourceSheet.setCell(rowAdd, colAdd, (CVCell) null);
                                        sourceSheet.setCell(rowAdd, colAdd, rowFormat);
                                    } else {
                                        clonedCell.setStyleIndex(colFormats[ca2]);
                                        sourceSheet.setCell(rowAdd, colAdd, (CVCell) null);
                                        sourceSheet.setCell(rowAdd, colAdd, colFormats[ca2]);
                                    }
                                }
                            }
                        }
                    }

                    // Skipped during undo or redo, where the cut state is handled by the undo
                    // edit.
                    if (!undoRedo) {
                        sourceSheet.getCutTracker().markCut(sourceRange, skipRange);
                    }
                    ret = true;
                }
            }
        }
        
        return ret;
    }

    /**
     * Refreshes source rows and the requested target rows. After a successful paste it selects the
     * target, repaints the source range, triggers autofit and autofill, and clears the clipboard
     * copy. The undo edit is ended whether or not the paste succeeded.
     */
    private void finishPaste(boolean isUndoNotRedo) {
        sourceSheet.refreshRows(sourceRange.firstRow, sourceRange.lastRow);
        targetSheet.refreshRows(sourceSelectionRange.firstRow, sourceSelectionRange.lastRow);
        
        if (pasteSucceeded) {
            if (!isUndoNotRedo) {
                // The selection and the cellDataCutPasted event are only issued when the flag is
                // false, so the flag passed to CutPasteRange is always false here.
                targetSheet.setSelection(targetSelection);
                CVMutableEvent pasteNotifier = CVMutableEvent.create(targetSheet, "cellDataCutPasted", null,
                        new CutPasteRange(sourceSheet, sourceRange, targetSheet, destRange, isUndoNotRedo));
                activity.propertyChange(pasteNotifier);
                // The event is recycled right after propertyChange and must not be kept by
                // listeners.
                pasteNotifier.recycle();
            }
            
            activity.getEditorBookViewForEdit().repaintRange(new RangeGroup(sourceViewState.sheetIndex, sourceRange));
            activity.getEditorBookViewForEdit().setSelection(targetSelection);
            activity.fireEvent(CVMutableEvent.create(this, "autofit", null, null));
            AutoFillHelper.update(activity.getEditorBookViewForEdit(), targetSheet, targetSelection.getRanges());
            activity.clearClipboardCopy();
        }
        
        // Ending the compound edit is what makes it undoable; getUndoEdit still returns null if
        // the paste failed.
        if (undoEdit != null) {
            undoEdit.end();
        }
    }

    /**
     * Resets the given source columns to the sheet's default cell format through the column model.
     */
    private void applyColumnRange(IndexRange range) {
        sourceSheet.getColumnModel().resetColumns(sourceSheet.getDefaultCellFormatIndex(), range);
    }

    /**
     * Gives each row between startRow and endRow that has a RowInfo the default style, height and
     * flags, and options 0. Rows without a RowInfo and rows in the skip range are left as they
     * are.
     */
    private void resetRowFormat(int startRow, int endRow) {
        int row = startRow;
        while (row <= endRow) {
            boolean isRowSkipped = isRowSkipped(row);
            if (isRowSkipped) {
                row++;
                continue;
            }

            RowInfo info = sourceSheet.getRow(row);
            if (info != null) {
                info.setStyleIndex(sourceSheet.getDefaultCellFormatIndex());
                info.setHeight(sourceSheet.getDefaultRowHeight());
                info.setOptions(0);
                info.setFlags(sourceSheet.getDefaultRowFlags());
            }
            row++;
        }
    }

    /**
     * rowAdd and colAdd are offsets inside clipboardData; the target cell is destStartRow plus
     * rowAdd and destStartCol plus colAdd, unless it falls in the skip range.
     */
    private void pasteCell(int rowAdd, int colAdd) throws CloneNotSupportedException {
        int destRow = destStartRow+rowAdd;
        int destCol = destStartCol+colAdd;
        boolean canPastedCell = !isInSkipRange(destRow, destCol);
        if (canPastedCell) {
            // A single-cell source writes clipboard cell (0,0) at every offset, so one cell pasted
            // into a 3 by 2 selection fills all six cells with its value and format.
            if (sourceRange.isSingleCell()) {
                CVCell autoFilledCell = clipboardData.getCell(0, 0); 
                short autoFilledCellFormat = autoFilledCell != null ? (short) autoFilledCell.getXfIndex() : 0;
                setCellContent(destRow, destCol, autoFilledCell, autoFilledCellFormat);
            } else {
                CVCell clonedCell = clipboardData.getCell(rowAdd, colAdd);
                if ((clonedCell != null) && (clonedCell.isFormula())) {
                    ArrayFormulaCell formulaCell = (ArrayFormulaCell)clonedCell;
                    ArrayFormulaRecord arrayFormulaRecord = clipboardData.getArrayFormula(rowAdd, colAdd);
                    // For an array formula, only its top-left cell does the work; the other cells
                    // of the array return, because that cell already placed the whole array.
                    if (arrayFormulaRecord != null) {
                        // only the top-left cell of an array formula pastes the whole array
                        if ((arrayFormulaRecord.range.firstRow != clipboardData.sourceRowAt(rowAdd))
                                || (arrayFormulaRecord.range.firstCol != clipboardData.sourceColumnAt(colAdd))) { 
                            return;
                        }
                        CellRange arrayCellRangeClone = arrayFormulaRecord.range.copy();
                        // Offset of the array inside the clipboard: an array starting at row 5,
                        // column 2 in a clipboard starting at row 4, column 1 lands at
                        // destStartRow + 1, destStartCol + 1.
                        int height = arrayFormulaRecord.range.firstRow - clipboardData.getFirstRow();
                        int width = arrayFormulaRecord.range.firstCol - clipboardData.getFirstColumn();
                        arrayCellRangeClone.moveTo(destStartRow + height, destStartCol + width);
                        // A new record with the same tokens and flags is registered on the target,
                        // and the source record found at the formula cell's position is removed.
                        ArrayFormulaRecord arrayAutoFormatEntry = new ArrayFormulaRecord(targetSheet,
                                arrayCellRangeClone, arrayFormulaRecord.tokens, arrayFormulaRecord.flags);
                        targetSheet.getArrayFormulas().add(arrayAutoFormatEntry);
                        ArrayFormulas sheetModel = sourceSheet.getArrayFormulas();
                        int formulaRecords = sheetModel.indexAt(formulaCell.getRow(), 
                                formulaCell.getColumn());
                        if (formulaRecords != -1) { 
                            sheetModel.remove(formulaRecords);
                        }
                        
                        // rowAdd advances with each target row and tempColAdd restarts at colAdd
                        // per row, so the clipboard cell read always matches the array cell being
                        // written.
                        for (int row = arrayCellRangeClone.firstRow; row <= arrayCellRangeClone.lastRow; row++, rowAdd++) { 
                            int tempColAdd = colAdd;
                            
                            for (int col = arrayCellRangeClone.firstCol; col <= arrayCellRangeClone.lastCol; col++, tempColAdd++) {
                                ArrayFormulaCell arrayFormulaCellClone = (ArrayFormulaCell)clipboardData.getCell(rowAdd, tempColAdd).clone();
                                arrayFormulaCellClone.sheet = targetSheet;
                                arrayFormulaCellClone.setRow(row); 
                                arrayFormulaCellClone.setColumn(col);
                                targetSheet.setCell(row, col, arrayFormulaCellClone);
                            }
                        }
                    } else { 
                        // A formula outside any array is cloned and re-homed to the target sheet
                        // and position, keeping its formula as it is.
                        ArrayFormulaCell arrayFormulaCellClone = (ArrayFormulaCell)formulaCell.clone();
                        arrayFormulaCellClone.sheet = targetSheet;
                        arrayFormulaCellClone.setRow(destRow); 
                        arrayFormulaCellClone.setColumn(destCol);
                        targetSheet.setCell(destRow, destCol, arrayFormulaCellClone);
                    }
                } else {
                    // Non-empty cells keep their own format index; empty or missing cells still
                    // receive the clipboard's stored style, so formatting alone is pasted too.
                    if ((clonedCell != null) && (!clonedCell.isEmpty())) {
                        short origCellFormat = (short) clonedCell.getXfIndex(); 
                        setCellContent(destRow, destCol, clonedCell, origCellFormat);
                    } else {
                        setCellContent(destRow, destCol, null, clipboardData.getCellStyle(rowAdd, colAdd));
                    }
                }
            }
        }
    }

    /**
     * Does nothing in fill mode. It records both ranges' hyperlinks in the undo edit, removes
     * target links lying wholly inside destRange, and moves source links lying wholly inside
     * sourceRange by the offset between the two ranges. Links only partly inside either range stay
     * put.
     */
    private void moveHyperlinks() {
        if (!fillMode) {
            HyperlinkStore srcHLinkList = sourceSheet.hyperlinkStore;
            HyperlinkStore targetHLinkList = targetSheet.hyperlinkStore;
            if (undoEdit != null) {
                undoEdit.srcHlinkList = srcHLinkList.getHyperlinks(sourceRange);
                undoEdit.targetHlinkList = targetHLinkList.getHyperlinks(destRange);
            }
            // Walks backwards so that remove(i) never shifts a link that has not been visited yet.
            int i = targetHLinkList.size() -1;
            boolean canHandleHlink;
            CellRange range;
            while (i >= 0) {
                CVHyperlink hlInfo = targetHLinkList.getLink(i);
                range = hlInfo.range;
                canHandleHlink = destRange.contains(range);
                if (canHandleHlink) {
                    targetHLinkList.remove(i);
                }
                i--;
            }
            for (i = srcHLinkList.size()-1; i >= 0; i--) {
                CVHyperlink currentLink = srcHLinkList.getLink(i);
                CellRange hlinkRange = currentLink.range.copy();
                if (sourceRange.contains(hlinkRange)) {
                    CVHyperlink clonedLink = (CVHyperlink)currentLink.clone();
                    srcHLinkList.remove(i);
                    // Example: source at row 1, column 1 and destination at row 10, column 3 shift
                    // a link at (2,1) by (9,2) to (11,3).
                    int height = destRange.firstRow - sourceRange.firstRow;
                    int width = destRange.firstCol - sourceRange.firstCol;
                    hlinkRange.shift(height, width);
                    clonedLink.range = hlinkRange;
                    targetHLinkList.addHyperlink(clonedLink);
                }
            }
        }
    }
    
    /**
     * Main entry: sizes destRange from the request and the source, validates it, builds the
     * snapshot and undo edit, runs pasteCells, writes content by pasteMode, then moves merged
     * ranges, references, shapes and hyperlinks. It returns false only when an exception is
     * thrown, and true even when the selection was rejected or pasteCells refused.
     */
    public final boolean paste(PasteOptions pasteOptions) {
        boolean ret;
        
        try {
            targetSheet = (CalcSheet) pasteOptions.getProperty("sheet");
            CellRange[] ranges = (CellRange[]) pasteOptions.getProperty("ranges");
            sourceSelectionRange = ranges[0];
            // A missing undoRedo property counts as false.
            Boolean undoRedo = (Boolean) pasteOptions.properties.get("undoRedo");
            this.undoRedo = undoRedo != null ? undoRedo.booleanValue() : false;
            fillMode = pasteOptions.isUndoNotRedo();
            
            boolean isFailed = false;
            boolean isValid = true;
            destStartRow = sourceSelectionRange.firstRow;
            destStartCol = sourceSelectionRange.firstCol;
            
            targetSelection = new SelectionRange();
            targetSelection.sheetIndex = targetSheet.getSheetIndex();
            targetSelection.setRange(sourceSelectionRange, false);
            
            // When the request matches the source size it is used directly as destRange; otherwise
            // a copy is reshaped below.
            if ((sourceSelectionRange.getRowCount() == sourceRange.getRowCount()) && 
                    (sourceSelectionRange.getColumnCount() == sourceRange.getColumnCount())) {
                destRange = sourceSelectionRange;
            } else {
                destRange = sourceSelectionRange.copy();
                
                // A whole-sheet source must be pasted at row 0, column 0, whole columns at row 0,
                // and whole rows at column 0; any other anchor fails. Example: two whole columns
                // pasted at column 5 cover rows 0 to max and columns 5 to 6.
                if (RangeUtil.isFullSheetRange(sourceRange, targetSheet)) {
                    if ((sourceSelectionRange.firstRow != 0)
                            || (sourceSelectionRange.firstCol != 0)) {
                        isFailed = true;
                    } else {
                        destRange.setRows(0, targetSheet.getLimits().getMaxRow());
                        destRange.setColumns(0, targetSheet.getLimits().getMaxCol());
                    }
                } else if (sourceRange.isEntireColumn(targetSheet.getBook())) {
                    if (sourceSelectionRange.firstRow != 0) {
                        isFailed = true;
                    } else {
                        destRange.setRows(0, targetSheet.getLimits().getMaxRow());
                        destRange.setColumns(sourceSelectionRange.firstCol, sourceSelectionRange.firstCol+sourceRange.getColumnCount()-1 );
                    }
                } else if (sourceRange.isEntireRow(targetSheet.getBook())) {
                    if (sourceSelectionRange.firstCol != 0) {
                        isFailed = true;
                    } else {
                        destRange.setRows(sourceSelectionRange.firstRow, sourceSelectionRange.firstRow+sourceRange.getRowCount()-1 );
                        destRange.setColumns(0, targetSheet.getLimits().getMaxCol());
                    }
                } else {
                    // A single source cell keeps the requested range as destRange, so the
                    // cell-by-cell branch repeats it; a larger source takes its own size from the
                    // anchor, e.g. 3 by 2 at (7,1) gives rows 7 to 9, columns 1 to 2.
                    if ((sourceRange.getRowCount() == 1) &&
                            (sourceRange.getColumnCount() == 1)) {
                        destRange.setRows(sourceSelectionRange.firstRow, sourceSelectionRange.lastRow);
                        destRange.setColumns(sourceSelectionRange.firstCol, sourceSelectionRange.lastCol);
                    } else {
                        destRange.setRows(sourceSelectionRange.firstRow, sourceSelectionRange.firstRow+sourceRange.getRowCount()-1 );
                        destRange.setColumns(sourceSelectionRange.firstCol, sourceSelectionRange.firstCol+sourceRange.getColumnCount()-1 );
                    }
                }
                if (isFailed) {
                    String errMsg = activity.getString(R.string.calc_msg_paste_invalid_selection);
                    activity.showToastMessage(errMsg);
                    isValid = false;
                } else if (!sourceSelectionRange.isSingleCell() 
                        && !targetSheet.isValidPasteArea(destRange, sourceSelectionRange)) {
                    String errMsg = activity.getString(R.string.calc_msg_paste_invalid_selection);
                    activity.showToastMessage(errMsg);
                    isValid = false;
                }
            }
            
            // The selection moves to destRange only when it fits the sheet and is not the whole
            // sheet; otherwise it stays on the requested range.
            if ((isValid) && ((!destRange.exceedsSheet(targetSheet)) && 
                          (!RangeUtil.isFullSheetRange(destRange, targetSheet)))) {
                targetSelection.setRange(destRange, false);
                targetSelection.setActiveCell(destRange.firstRow, destRange.firstCol);
            }
            
            if (isValid) {
                if (useAltSheet) {
                    sourceSheet = (CalcSheet) 
                        ((SheetModel) pasteOptions.properties.get("sheet"));
                }
                // Built only after sourceSheet is final, so the snapshot comes from the sheet that
                // will actually be stripped.
                if (clipboardData == null) {
                    clipboardData = new ClonedRange(sourceSheet, sourceRange);
                }
                pasteRowCount = clipboardData.getRowCount();
                pasteColCount = clipboardData.getColumnCount();
                
                // Each formula affected by the move is replaced in the list by a clone taken
                // before any cell is written, and the undo edit keeps that list.
                if (pasteOptions.enabled) {
                    List undoablePage = targetSheet.getDocument().listStore
                            .collectAffectedFormulas(sourceSheet, sourceRange, targetSheet, destRange, false);
                    for (int i = 0; i < undoablePage.size(); i++) {
                        DependentFormula page = (DependentFormula)undoablePage.get(i);
                        DependentFormula clonedPage = (DependentFormula)page.clone();
                        undoablePage.set(i, clonedPage);
                    }
                    undoEdit = new SelectionCutPasteUndoEdit(activity, this.pasteOptions, 
                            sourceSheet, targetSheet, clipboardData, destRange.copy(), 
                            undoablePage);
                    
                    undoEdit.crashedTargetMergedRanges = crashedMergedRanges;
                    undoEdit.crossContainedMergedRanges = crossMergedRanges;
                }
                
                // Every copy step below depends on this result; on false only finishPaste runs.
                pasteSucceeded = pasteCells();
                if (pasteSucceeded) { 
                    switch (pasteMode) {
                    case 1: {
                        SelectionRange newViewstate = sourceSheet.getSelection();
                        // The target briefly selects the whole sheet while the clipboard sheet
                        // options are applied, then selects destRange and refreshes layout; the
                        // options are applied again after the refresh.
                        newViewstate.setRange(new CellRange(0, 0,
                                targetSheet.getLimits().getMaxRow(),
                                targetSheet.getLimits().getMaxCol()), false);
                        targetSheet.setSelection(newViewstate);
                        
                        targetSheet.setSheetOptions(clipboardData.getSheetOptions());
                        targetSheet.setSelection(new SelectionRange(targetSheet.getSheetIndex(), destRange)); 
                        
                        targetSheet.refreshLayout(); 
                        
                        targetSheet.setSheetOptions(clipboardData.getSheetOptions()); 
                        
                        IndexRange colRange2 = clipboardData.getRowInfoRange();
                        
                        // Copies style, height and options of each stored row into the target,
                        // creating target rows as needed.
                        if ((colRange2 != null) && (colRange2.end != -1) && (colRange2.length() > 0)) {
                            for (int col = colRange2.start;  
                                    col <= colRange2.end; col++) { 
                                RowInfo colInfo2 = clipboardData.getRowData(col);
                                RowInfo rowInfo2 = targetSheet.getOrCreateRow(col);
                                if (colInfo2 != null) { 
                                    rowInfo2.setStyleIndex(colInfo2.getStyleIndex());
                                    rowInfo2.setHeight(colInfo2.getHeight());
                                    rowInfo2.setOptions(colInfo2.getOptions());
                                }
                            }

                        }
                        ColumnModel columnModel2 = targetSheet.getColumnModel();
                        // Each stored column info is placed at the same offset from destStartCol,
                        // keeping its width, options and style.
                        for (int col = 0; col < pasteColCount; col++) { 
                            ColumnInfo colInfo = clipboardData.getColumnInfo(col);
                            if (colInfo == null) {
                                continue;
                            }
                            ColumnInfo newColInfo = new ColumnInfo(destStartCol+col, destStartCol+col, colInfo.getWidth(), colInfo.getOptions(),
                                    colInfo.getStyleIndex());
                            
                            columnModel2.addColumn(newColInfo);
                        }
                        IndexRange rangeWithContent = clipboardData.getUsedRowRange();
                        IndexRange range1 = new IndexRange(0, -1);

                        if ((rangeWithContent.end != -1) && (rangeWithContent.length() > 0)) {
                            int offset = clipboardData.getFirstRow(); 
                            for (int row = rangeWithContent.end; row >= rangeWithContent.start; row--) {
                                // getUsedColumns takes the row relative to the clipboard's first
                                // row, while the loop runs over the used-row range that
                                // getUsedRowRange returns.
                                int rowIndex = row - offset;
                                if (clipboardData.getUsedColumns(rowIndex, range1)) {
                                    for (int col = range1.end; col >= range1.start; col--) {
                                        pasteCell(row, col);
                                    }
                                }
                            }
                        }
                        updateRowSizes(true);
                        updateColumnSizes(true);
                        break;
                    }
                    case 2:
                    case 3: { 
                        int destRow;
                        // First pass: each non-skipped target row takes the stored row's style,
                        // height and options, or the target defaults when none is stored.
                        for (int row = 0; row < pasteRowCount; row++) {
                            destRow = destStartRow + row;
                            boolean skipRow = isRowSkipped(destRow);
                            if (skipRow) {
                            	continue;
                            }
                            
                            RowInfo rowInfo = clipboardData.getRowData(row);
                            RowInfo rowInfo2 = targetSheet.getOrCreateRow(destRow);
                            rowInfo2.setStyleIndex((short) 0);
                            
                            //update row format info of target sheet
                            if (rowInfo != null) {
                                rowInfo2.setStyleIndex(rowInfo.getStyleIndex());
                                rowInfo2.setHeight(rowInfo.getHeight());
                                rowInfo2.setOptions(rowInfo.getOptions());
                            } else {
                                rowInfo2.setStyleIndex(targetSheet.getDefaultCellFormatIndex());
                                rowInfo2.setHeight(targetSheet.getDefaultRowHeight());
                                rowInfo2.setOptions(0);
                            }
                            
                            // Checked only until true: one row with its own formats or attributes
                            // is enough to make updateRowSizes re-measure.
                            if (!colFormatChanged) {
                                boolean hasOwnFormat = ((rowInfo != null) && 
                                                (rowInfo.getOwnFormatCount() > 0));
                                boolean hasOwnAttr = ((rowInfo2 != null) && 
                                                (rowInfo2.getOwnAttributeCount() > 0));
                                colFormatChanged = (hasOwnFormat || hasOwnAttr);
                            }
                        }
                        
                        //paste row ranges
                        IndexRange range2 = new IndexRange(0, -1);
                        for (int row = 0; row < pasteRowCount; row++) {
                            destRow = destStartRow + row;
                            boolean skipRow = isRowSkipped(destRow);
                            if (skipRow) {
                                continue;
                            }
                            // Second pass: only the used columns of each row are pasted, right to
                            // left.
                            if (clipboardData.getUsedColumns(row, range2) && (range2.length() > 0)) {
                                for (int col = range2.end; col >= range2.start; col--) {
                                    pasteCell(row, col);
                                }
                            }
                        }
                        updateRowSizes(false);
                        break;
                    }
                    case 4:
                    case 5: { 
                        int destCol;
                        
                        for (int col = 0; col < pasteColCount; col++) {
                            destCol = destStartCol + col;
                            ColumnInfo colInfo2 = clipboardData.getColumnInfo(col);
                            boolean skipCol = isColumnSkipped(destCol);
                            if (skipCol) {
                            	continue;
                            }
                            
                            ColumnModel columnModel = targetSheet.getColumnModel();
                            ColumnInfo colInfo = columnModel.getColumnInfo(destCol);
                            // A column without stored info is reset on the target only if the
                            // target had info for it; otherwise the stored info is added across
                            // its span.
                            if (colInfo2 == null) {
                                if (null != colInfo) {
                                    IndexRange colRange = new IndexRange(destCol, destCol);
                                    columnModel.resetColumns((short) 0, colRange);
                                }
                            } else {
                                ColumnInfo newColInfo = new ColumnInfo(destCol, destCol
                                                + colInfo2.getSpan() - 1, colInfo2.getWidth(),
                                        colInfo2.getOptions(), colInfo2.getStyleIndex());
                                columnModel.addColumn(newColInfo);
                            }
                            if (!rowFormatChanged) {
                                boolean hasOwnFormat = ((colInfo2 != null) && 
                                                (colInfo2.getOwnFormatCount() > 0));
                                boolean hasOwnAttr = ((colInfo != null) && 
                                                (colInfo.getOwnFormatCount() > 0));
                                if (hasOwnFormat || hasOwnAttr) {
                                    rowFormatChanged = true;
                                }
                            }
                            
                            // skip the columns covered by a column info spanning several columns
                            if ((colInfo2 != null) && 
                                            (colInfo2.getSpan() > 1)) {
                                col += colInfo2.getSpan()-1;
                            }
                        }
                        
                        int startCol3 = destStartCol;  
                        int endCol3 = startCol3+clipboardData.getColumnCount()-1;
                        // Target rows holding content in the destination columns; rows above and
                        // below the clipboard's used rows are reset to the column style, and the
                        // used rows are pasted from bottom-right.
                        int startRow3 = targetSheet.findFirstRow(startCol3, endCol3, false);
                        int endRow3 = targetSheet.findLastRow(0, startCol3, endCol3, false);
                        IndexRange range3 = clipboardData.getUsedRowRange();
                        int col;
                        int row;

                        if ((range3.end != -1) && 
                                (range3.length() != 0)) {
                            for (row = startRow3; row < range3.start; row++) {
                                for (col = startCol3; col <= endCol3; col++) {
                                    targetSheet.setCell(row, col, (CVCell) null);
                                    targetSheet.setCell(row, col, targetSheet.getColumnStyle(col));
                                }
                            }
                            
                            for (row = range3.end; row >= range3.start; row--) {
                                for (col = pasteColCount-1; col >= 0; col--) {
                                    destCol = destStartCol+col;
                                    boolean skipCol = isColumnSkipped(destCol);
                                    if (!skipCol) {
                                        pasteCell(row, col);
                                    }
                                }
                            }
                            
                            for (row = range3.end+1; row <= endRow3; row++) {
                                for (col = startCol3; col <= endCol3; col++) {
                                    targetSheet.setCell(row, col, (CVCell) null);
                                    targetSheet.setCell(row, col, targetSheet.getColumnStyle(col));
                                }
                            }

                        } else {
                            for (row = endRow3; row >= startRow3; row--) {
                                for (col = startCol3; col <= endCol3; col++) {
                                    targetSheet.setCell(row, col, (CVCell) null);
                                    targetSheet.setCell(row, col, targetSheet.getColumnStyle(col));
                                }
                            }
                        }
                        updateColumnSizes(false);
                        break;
                    }
                    default: {
                        // rangeCols holds destRange's row count; every cell of destRange is pasted
                        // from bottom-right to top-left unless it is in the skip range.
                        int rangeCols = destRange.getRowCount();
                        
                        for (int row = rangeCols-1; row >= 0; row--) {
                            int destRow = destStartRow + row;
                            
                            for (int col = destRange.getColumnCount()-1; col >= 0; col--) {
                                int destCol = destStartCol + col;
                                boolean skipCell = isInSkipRange(destRow, destCol);
                                if (!skipCell) {
                                    pasteCell(row, col);
                                }
                            }
                        }
                        break;
                    }
                    }
                    if (clipboardData.getMergedCount() > 0) {
                        // Across sheets, merged ranges inside the source are removed there and the
                        // clipboard's merged ranges are added at destRange's top-left; on one
                        // sheet they are moved in place.
                        boolean isSheetMod = sourceSheet != targetSheet;
                        if (isSheetMod) {
                            MergedCells mergedCells = 
                                sourceSheet.mergedCells;
                            mergedCells.removeContained(sourceRange);
                            mergedCells = targetSheet.mergedCells;
                            mergedCells.addAll(
                                    clipboardData.getMergedRangesAt(destRange.firstRow, destRange.firstCol));
                        } else {
                            // move the merged ranges inside the source range to the destination
                            MergedCells mergedCells = targetSheet.mergedCells;
                            CellRange origCellRange = sourceRange;
                            CellRange rangeNewLoc = destRange;
                            int startRow2 = rangeNewLoc.firstRow;
                            short startCol2 = rangeNewLoc.firstCol;
                            for (int i = 0; i < mergedCells.count; i++) {
                                boolean noOrigRefInMergedRange = 
                                            origCellRange.contains(mergedCells.items[i]);
                                if (noOrigRefInMergedRange) {
                                    int row = mergedCells.items[i].firstRow;
                                    int col = mergedCells.items[i].firstCol;
                                    // Example: source at (2,1), destination at (10,4): a merged
                                    // range starting at (3,1) moves to (11,4).
                                    int rowOffset = row - origCellRange.firstRow;
                                    int colOffset = col - origCellRange.firstCol;
                                    row = startRow2 + rowOffset;
                                    col = startCol2 + colOffset;
                                    mergedCells.items[i].moveTo(row, col);
                                }
                            }
                        }
                    }
                    
                    if (!this.undoRedo) {
                        boolean ignoreInvalidRef = false;
                        // Adjusts formula references for the new location, passing the skip range;
                        // not done during undo or redo.
                        clipboardData.updateReferences(sourceSheet, targetSheet,
                                    destStartRow, destStartCol, ignoreInvalidRef,
                                    skipRange);
                    }
                    
                    if (!this.undoRedo) {
                        ShapeSelectionGroup srcDrawingBlock = new ShapeSelectionGroup(
                                activity, sourceSheet,
                                sourceSheet.getShapeList());
                        ShapeSelectionGroup dstDrawingBlock = new ShapeSelectionGroup(
                                activity, targetSheet, targetSheet.getShapeList());
                        
                        boolean remove = true;
                        // Shapes in the source range are extracted with removal, a duplicate is
                        // kept for undo, and the rest are moved by destStartRow and destStartCol
                        // and merged into the target.
                        ShapeSelectionGroup drawingBlock = srcDrawingBlock.extractInRange(sourceRange, remove);

                        ShapeSelectionGroup undoDrawingBlock = drawingBlock.duplicate();
                        
                        int drawRow = destStartRow;
                        int drawColumn = destStartCol;
                        drawingBlock.moveBy(drawRow, drawColumn, false);

                        dstDrawingBlock.mergeFrom(drawingBlock);
                        srcDrawingBlock.removeMatching(undoDrawingBlock.duplicate());

                        sourceSheet.getShapeListener().onShapesChanged(sourceSheet);
                        List<ShapeSelectionGroup> removedShapes;
                        // The removed-shape list for undo is built only when the sheets differ; on
                        // one sheet it is null.
                        if (sourceSheet != targetSheet) {
                            removedShapes = new ArrayList<ShapeSelectionGroup>();
                            undoDrawingBlock.isCopy = false;
                            removedShapes.add(undoDrawingBlock);
                        } else {
                            removedShapes = null;
                        }
                        if (undoEdit != null) {
                            undoEdit.removedShapes = removedShapes;
                        }
                    }
                    
                    moveHyperlinks();
                }
                // Runs even when pasteCells refused, so the refresh happens and the undo edit is
                // ended.
                finishPaste(pasteOptions.isUndoNotRedo());
            }
            ret = true;
        } catch (Exception e) {
            // Stack traces are printed only in debug builds; the exception itself is swallowed and
            // reported as false.
            if (DebugLog.isDebug())
                e.printStackTrace();
            ret = false;
        }
        
        return ret;
    }

    /**
     * Re-measures target rows destStartRow to destStartRow + pasteRowCount - 1 (10 to 12 for a
     * 3-row paste at row 10) and the source rows, when row formats changed or the whole sheet was
     * pasted. A whole-sheet paste resets the target row layout first.
     */
    private void updateRowSizes(boolean isWholeSheetPaste) {
        if (targetSheet.hasLayout()) {
            boolean needChk = colFormatChanged || isWholeSheetPaste;
            if (needChk) {
                if (isWholeSheetPaste) {
                    targetSheet.resetRowLayout();
                }
                
                SizeLayout rowSpanSel = targetSheet.peekRowLayout();
                // When peekRowLayout returns null, the rows are updated through getRowLayout
                // instead.
                if (rowSpanSel == null) {
                	targetSheet.getRowLayout().updateRows(destStartRow, destStartRow+pasteRowCount-1);
                } else {
                    rowSpanSel.updateRows(destStartRow, destStartRow+pasteRowCount-1);
                }
            }
        }
        
        if (sourceSheet.hasLayout()) {
            boolean needChk = colFormatChanged || isWholeSheetPaste;
            if (needChk) {
                SizeLayout rowSpanSel = sourceSheet.getRowLayout();
                rowSpanSel.updateRows(sourceRange.firstRow, sourceRange.lastRow);
            }
        }
    }

    /**
     * Same as updateRowSizes for columns: target columns from destStartCol across pasteColCount,
     * and source columns over the clipboard's first to last column, gated by rowFormatChanged or a
     * whole-sheet paste.
     */
    private void updateColumnSizes(boolean isWholeSheetPaste) {
        if (targetSheet.hasLayout()) {
            boolean needChk = rowFormatChanged || isWholeSheetPaste;
            if (needChk) {
                if (isWholeSheetPaste) {
                    targetSheet.resetColumnLayout();
                }
                
                SizeLayout columnSpanSel = targetSheet.peekColumnLayout();
                if (columnSpanSel == null) {
                    targetSheet.getColumnLayout().updateColumns(destStartCol, destStartCol+pasteColCount-1);
                } else {
                    columnSpanSel.updateColumns(destStartCol, destStartCol+pasteColCount-1);
                }
            }
        }
        
        if (sourceSheet.hasLayout()) {
            boolean needChk = rowFormatChanged || isWholeSheetPaste;
            if (needChk) {
                SizeLayout columnSpanSel = sourceSheet.getColumnLayout();
                columnSpanSel.updateColumns(clipboardData.getFirstColumn(),
                            clipboardData.getLastColumn());
            }
        }
    }

    /**
     * A null skip range excludes nothing; otherwise a cell is skipped when the range contains it.
     */
    private boolean isInSkipRange(int row, int col) {
        boolean ret = false;
        if (skipRange != null) {
            ret = skipRange.containsCell(row, col);
        }        
        return ret;
    }

    private boolean isRowSkipped(int row) {
        boolean ret = false;
        if (skipRange != null) {
            ret = skipRange.containsRows(row, row);
        }        
        return ret;
    }

    private boolean isColumnSkipped(int col) {
        boolean ret = false;
        if (skipRange != null) {
            ret = skipRange.containsColumns(col, col);
        }        
        return ret;
    }

    /**
     * Writes one target cell with the given format according to the source cell's type. Formulas
     * are written as formula text with the cell's formula type. Null, blank or empty cells become
     * a format-only cell. A cell of any other type writes nothing.
     */
    private void setCellContent(int row, int col, CVCell cellData, short cellFormat) {
        if (cellData != null) {
            if (cellData.isFormula()) {
                ArrayFormulaCell arrayCell = (ArrayFormulaCell) cellData;
                targetSheet.setCellFormula(row, col, cellData.getFormula(), arrayCell.getFormulaType(), (byte) 0, cellFormat);
            } else if ((cellData.isBlank()) || (cellData.isEmpty())) {
                targetSheet.setCell(row, col, (CVCell) null);
                targetSheet.setCell(row, col, cellFormat);
            } else {
                if (cellData.isText()) {
                    targetSheet.setCell(row, col, cellData.getTextValue(), cellFormat);
                } else if (cellData.isNumber()) {
                    targetSheet.setCell(row, col, cellData.getNumberValue(), cellFormat);
                } else if (cellData.isBoolean()) {
                    targetSheet.setCell(row, col, cellData.getBooleanValue(), cellFormat);
                } else if (cellData.isError()) {
                    targetSheet.setCell(row, col, cellData.getErrorValue(), cellFormat);
                }
            }
        } else {
            targetSheet.setCell(row, col, (CVCell) null);
            targetSheet.setCell(row, col, cellFormat);
        }
    }

    /**
     * Get UndoEdit after paste.
     * 
     * @return the paste UndoEdit, or null if the paste did not succeed.
     */
    public final CompoundEdit getUndoEdit() {
        // Null also when the paste options were not enabled, since the undo edit is then never
        // created.
        return this.pasteSucceeded ? undoEdit : null; 
    }
    
}
