package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IntIterator;
import com.tf.spreadsheet.doc.RowInfos;
import com.tf.spreadsheet.doc.util.RangeUtil;


/**
 * Undo-Redo action for edits on a range of rows.
 *
 */
final class RowsEdit
        extends AbstractUndoableEdit
        implements SheetBound, RangeBoundEdit {
    /**
     * Store saved rows information
     */
    RowInfos preRows;

    /**
     * Store saved  rows information
     */
    private RowInfos postRows;

    /**
     * ArrayFormula AutoFormat management
     */
    ArrayFormulas m_afm = null;

    /**
    *   Removed merge
    */
   CellRange[] m_preMergedRanges = null;

   /**
    *   Added merge
    */
   private CellRange[] m_postMergedRanges = null;
    
    /**
     * Sheet Model
     */
    CalcSheet m_sheet;
    
    CellRange m_range;

    /**
     * a constructor
     *
     * @param sheet
     * @param range
     */
    RowsEdit(CalcSheet sheet, CellRange range) {

        this.m_sheet = sheet;
        // The range is copied so later changes to the caller's range do not move the span this
        // edit restores.
        m_range = range.copy();
    }
    
    /**
     * Saves the rows and merged ranges as they are after the edit
     */
    @Override
    public final void capturePostState()
    {
        // A fresh map is built on each call, so only the latest saved state is kept; rows with no
        // info stay absent and are restored as null.
        postRows = new RowInfos();
        int fromRow = m_range.firstRow;
        int endRow = m_range.lastRow;
        
        IntIterator it = m_sheet.getRowIterator(fromRow, endRow);
        while (it.hasNext()) {
            // Each row is cloned so later edits to the sheet's row objects do not alter the saved
            // state.
            int row = it.next();
            postRows.put(row, (RowInfo)m_sheet.getRow(row).clone());
        }
        
        m_postMergedRanges = m_sheet.mergedCells.findOverlapping(m_range);
    }

    /**
     * Performs the undo-action
     */
    @Override
    public final void undo() {

        super.undo();
            
        // Restore saved rows
        for (int ii = m_range.firstRow; ii <= m_range.lastRow; ii++) {
            RowInfo saveRI = preRows.get(ii);
            // A clone is set rather than the saved row, so repeated undo and redo always start
            // from the same saved state; a missing row clears the row info.
            RowInfo rowInfo = (saveRI != null) ? (RowInfo) saveRI.clone() : null;
            m_sheet.setRowInfo(ii,  rowInfo);
        }
        
        // Delete stored merged ranges
        m_sheet.mergedCells.removeOverlapping(m_range);

        // Refill merged ranges        
        m_sheet.mergedCells.addAll(RangeUtil.copyOf(m_preMergedRanges));
        
        // Restore stored array formulas
        m_sheet.getArrayFormulas().addAll(m_afm);
    }

    /**
     * Performs the redo-action
     */
    @Override
    public final void redo() {

        super.redo();
        
        for (int ii = m_range.firstRow; ii <= m_range.lastRow; ii++) {
            RowInfo saveRI = postRows.get(ii);
            RowInfo rowInfo = (saveRI != null) ? (RowInfo) saveRI.clone() : null;
            m_sheet.setRowInfo(ii,  rowInfo);
        }
        
        m_sheet.mergedCells.removeOverlapping(m_range);
        
        m_sheet.mergedCells.addAll(RangeUtil.copyOf(m_postMergedRanges));
        // Redo removes the same array formulas that undo adds back, keeping the two steps
        // symmetric.
        m_sheet.getArrayFormulas().removeAll(m_afm);
    }

    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        
        // Identity comparison: the edit belongs only to the exact sheet instance it was built on.
        return m_sheet == sheet;
    }
}
