/*
 * Groups several column edits on one sheet, together with the merged-cell and array-formula state
 * around one range. capturePostState has each child edit capture its own post state, then stores
 * the merged ranges that overlap m_range. undo and redo run the inherited compound behaviour
 * first. Then they clear the merges overlapping m_range, add back the stored pre or post merges,
 * and remove or add m_afm in the sheet's array formulas.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.RangeUtil;

/**
 * 여러개의 Column에 대한 undo edit 액션 처리클래스
 */
public class ColsEdit extends CalcCompoundEdit implements RangeBoundEdit {

    CalcSheet m_sheet;
    ArrayFormulas m_afm = null;
    CellRange m_range;

    CellRange[] m_preMergedRanges = null;
    private CellRange[] m_postMergedRanges = null;

    ColsEdit(CalcSheet sheet, CellRange range) {
        m_sheet = sheet;
        m_range = range;
    }

    @Override
    public final void capturePostState() {
        // Each child edit is cast to RangeBoundEdit, so only such children may be added.
        for (int i=0; i < edits.size(); i++) {
            ((RangeBoundEdit)edits.elementAt(i)).capturePostState();
        }
        m_postMergedRanges = m_sheet.mergedCells.findOverlapping(m_range);
    }

    @Override
    public final void undo() {
        super.undo();
        m_sheet.mergedCells.removeOverlapping(m_range);
        // Copies are added so the stored arrays stay unchanged for repeated undo and redo.
        m_sheet.mergedCells.addAll(RangeUtil.copyOf(m_preMergedRanges));
        m_sheet.getArrayFormulas().removeAll(m_afm);
    }

    @Override
    public final void redo() {
        super.redo();
        m_sheet.mergedCells.removeOverlapping(m_range);
        m_sheet.mergedCells.addAll(RangeUtil.copyOf(m_postMergedRanges));
        m_sheet.getArrayFormulas().addAll(m_afm);
    }

    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        return sheet == m_sheet;
    }

}
