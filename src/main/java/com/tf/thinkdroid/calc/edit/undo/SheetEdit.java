package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IntIterator;
import com.tf.spreadsheet.doc.RowInfos;
import com.tf.spreadsheet.doc.util.RangeUtil;

/**
 * Row, column, merge, auto-format and default-format snapshot of a sheet; the pre fields are
 * filled by package code, and the post fields by capturePostState.
 */
final class SheetEdit extends AbstractUndoableEdit implements SheetBound, RangeBoundEdit {
    
    CellRange m_range ;
    /**
     * Saved row infos keyed by row index; undo writes these back and clears rows that have none.
     */
    RowInfos preRows;
    CalcSheet m_sheet;
    
    private RowInfos postRows;
    
    int m_undoStartRowIndex = -1,
    m_undoEndRowIndex   = -1;
    
    private int m_redoStartRowIndex = -1,
    m_redoEndRowIndex   = -1;
    
    private ColumnModel m_postColInfos = null;
    ColumnModel m_preColInfos = null;
    /**
     * Array formulas that undo removes from the sheet and redo adds back.
     */
    ArrayFormulas m_autoFormat = null;
    
    CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;
    
    /**
     * Stays -1 until package code sets it; undo applies it as the default cell format index.
     */
    short m_preDefaultSheetFormatIndex	= -1;
    private short m_postDefaultSheetFormatIndex	= -1;
    
    SheetEdit(final CalcSheet sheet, final CellRange range) {
        m_sheet = sheet;
        m_range = range.copy();
    }
    
    // records the sheet state used by redo
    @Override
    public final void capturePostState() {
        // A missing column model is recorded as null, and redo then passes that null to
        // setColumnModel.
        if (m_sheet.getColumnModel() != null)
            m_postColInfos = (ColumnModel)m_sheet.getColumnModel().clone();
        else m_postColInfos = null;
        
        // Only rows the sheet's row iterator yields between its first and last row index are
        // cloned into the post state.
        final int sri = m_sheet.getFirstRow();
        final int eri = m_sheet.getLastRowIndex();
        m_redoStartRowIndex = sri;
        m_redoEndRowIndex = eri;
        postRows = new RowInfos();
        for(IntIterator riter = m_sheet.getRowIterator(sri, eri); riter.hasNext(); ) {
            int row = riter.next();
            postRows.put(row, (RowInfo)m_sheet.getRow(row).clone());
        }
        
        m_postMergedRanges = RangeUtil.copyOf(m_sheet.mergedCells.toArray());
        m_postDefaultSheetFormatIndex = m_sheet.getDefaultCellFormatIndex();
    }
    
    @Override
    public final void undo() {
        super.undo();
        
        this.m_sheet.getSelection().setRange(this.m_range, false);
        
        this.m_sheet.setColumnModel((ColumnModel)this.m_preColInfos.clone());
        
        // The row span is the range's rows clamped to the sheet's used rows, then widened to cover
        // every saved row. For example, range rows 5-20, sheet rows 0-12 and saved rows 3-15 give
        // rows 3 to 15.
        int startRow = Math.max(this.m_range.firstRow, this.m_sheet.getFirstRow());
        startRow = Math.min(startRow, this.preRows.firstIndex());
        
        int endRow = Math.min(this.m_range.lastRow, this.m_sheet.getLastRowIndex());
        endRow = Math.max(endRow, this.preRows.lastIndex());
        // A row in the span with no saved info is set to null.
        for(int row = startRow; row <= endRow; row++)
            this.m_sheet.setRow(row, (this.preRows.get(row) != null) ? (RowInfo)this.preRows.get(row).clone() : null);
        
        // Only merges lying inside the range are removed before the saved merges are added, so
        // merges outside the range stay as they are.
        this.m_sheet.mergedCells.removeContained(this.m_range);
        this.m_sheet.mergedCells.addAll(RangeUtil.copyOf(this.m_preMergedRanges));
        
        this.m_sheet.getArrayFormulas().removeAll(this.m_autoFormat);
        this.m_sheet.setDefaultCellFormatIndex(this.m_preDefaultSheetFormatIndex);
    }
    
    @Override
    public final void redo() {
        super.redo();
        
        this.m_sheet.getSelection().setRange(this.m_range, false);
        
        // Fails if capturePostState was never called, since the post state stays null until then.
        this.m_sheet.setColumnModel((this.m_postColInfos != null) ? (ColumnModel)this.m_postColInfos.clone() : null);
        
        // Same span rule as undo, widened by the rows captured in the post state.
        int startRow = Math.max(this.m_range.firstRow, this.m_sheet.getFirstRow());
        startRow = Math.min(startRow, this.postRows.firstIndex());
        
        int endRow = Math.min(this.m_range.lastRow, this.m_sheet.getLastRowIndex());
        endRow = Math.max(endRow, this.postRows.lastIndex());
        for(int row = startRow; row <= endRow; row++)
            this.m_sheet.setRow(row, (this.postRows.get(row) != null) ? (RowInfo)this.postRows.get(row).clone() : null);
        
        this.m_sheet.mergedCells.removeContained(this.m_range);
        this.m_sheet.mergedCells.addAll(RangeUtil.copyOf(this.m_postMergedRanges));
        
        // Puts back the array formulas that undo removed.
        this.m_sheet.getArrayFormulas().addAll(this.m_autoFormat);
        this.m_sheet.setDefaultCellFormatIndex(this.m_postDefaultSheetFormatIndex);
    }
    
    @Override
    public final boolean isBoundTo(final SheetModel sheet) {
        return (this.m_sheet == sheet);
    }
}
