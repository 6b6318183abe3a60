package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.CellSnapshot;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;

/**
 * Undoable edit of a range.
 * This takes snap of the range and also about edges.
 */
class RangeEdit extends AbstractUndoableEdit implements SheetBound, RangeBoundEdit {
    /* cell edges data */
    /** after apply state, left edges of the range. */
    private EdgeFormats postLeftFormats;
    /** after apply state, right edges of the range. */
    private EdgeFormats postRightFormats;
    /** before apply state, left edges of the range. */
    EdgeFormats preLeftFormats;
    /** before apply state, right edges of the range. */
    EdgeFormats preRightFormats;
    /** before apply state, Cells in the range. */
    CellSnapshot preCells = null;

    /** after apply state, Cells in the range. */
    private CellSnapshot postCells = null;

    /** before apply state, merged cells information. */
    CellRange[] m_preMergedRanges = null;
    /** after apply state, merged cells information. */
    private CellRange[] m_postMergedRanges = null;

    /** before apply state, autoFormat ranges information. */
    ArrayFormulas m_preAfm = null;
    /** after apply state, autoFormat ranges information. */
    private ArrayFormulas m_postAfm = null;

    /** before apply state, edges of up side range of the range */
    short[] m_preAdjTopFormats = null;
    /** before apply state, edges of bottom side range of the range */
    short[] m_preAdjBottomFormats = null;

    /** after apply state, edges of up side range of the range */
    private short[] m_postAdjTopFormats = null;
    /** after apply state, edges of bottom side range of the range */
    private short[] m_postAdjBottomFormats = null;

    /** related sheet */
    CalcSheet m_sheet;

    /** related range */
    CellRange m_range;

    /**
     * The range is copied, so later changes to the caller's range do not move the recorded area.
     */
    RangeEdit(CalcSheet sheet, CellRange range) {
        super();
        m_sheet = sheet;
        m_range = range.copy();
    }

    /**
     * Captures the sheet state after the edit.
     */
    @Override
    public final void capturePostState() {
        // The pre-state fields are filled by other code in this package. Undo needs them set,
        // along with this post capture.
        int r1 = m_range.firstRow;
        int r2 = m_range.lastRow;
        short c1 = m_range.firstCol;
        short c2 = m_range.lastCol;

        // capture post cells
        postCells = new CellSnapshot(m_sheet, m_range);

        // capture post edges
        if (r1 != 0) {
            // The top neighbour row exists only when the range does not start at row 0. The same
            // holds for the left column when the first column is not 0, and for the bottom and
            // right at the sheet limits. A null field means there is no edge to restore.
            m_postAdjTopFormats = new short[m_range.getColumnCount()];
        }
        if (c1 != 0) {
            postLeftFormats = new EdgeFormats(m_sheet, r1, r2, c1 - 1);
        }

        int lastRow = m_sheet.getMaxRow();
        int lastCol = m_sheet.getMaxColumn();
        if (r2 != lastRow) {
            m_postAdjBottomFormats = new short[m_range.getColumnCount()];
        }
        if (c2 != lastCol) {
            postRightFormats = new EdgeFormats(m_sheet, r1, r2, c2 + 1);
        }

        if (m_postAdjTopFormats != null) {
            int row = r1 - 1;
            for (int i = c1; i <= c2; i++) {
                CVCell cell = m_sheet.getCell(row, i);
                // An empty neighbour cell has no format of its own, so the format index the sheet
                // resolves for that position is used.
                if (cell == null || cell.isEmpty()) {
                    m_postAdjTopFormats[i - c1] = m_sheet.getCellStyleIndex(row, i);
                } else {
                    m_postAdjTopFormats[i - c1] = (short) cell.getStyleIndex();
                }
            }
        }

        if (m_postAdjBottomFormats != null) {
            int row = r2 + 1;
            for (int i = c1; i <= c2; i++) {
                CVCell cell = m_sheet.getCell(row, i);
                if (cell == null || cell.isEmpty()) {
                    m_postAdjBottomFormats[i - c1] = m_sheet.getCellStyleIndex(row, i);
                } else {
                    m_postAdjBottomFormats[i - c1] = (short) cell.getStyleIndex();
                }
            }
        }

        // capture post merged info
        m_postMergedRanges = m_sheet.mergedCells.findOverlapping(m_range);

        // capture post autoformat info
        m_postAfm = m_sheet.getArrayFormulas().subsetIntersecting(m_range);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void undo() {
        try {
        super.undo();
        int r1 = m_range.firstRow;
        int r2 = m_range.lastRow;
        short c1 = m_range.firstCol;
        short c2 = m_range.lastCol;

        // restore pre autoformat info
        m_sheet.getArrayFormulas().removeAll(m_postAfm);
        m_sheet.getArrayFormulas().addAll(m_preAfm);

        // restore pre cells
        for (int i = r1; i <= r2; i++) {
            for (int j = c1; j <= c2; j++) {
                CVCell preCell = preCells.cellAt(i , j);
                CVCell postCell = postCells.cellAt(i, j);
                // Identity compare: a cell that is the same object in both snapshots was left
                // untouched and is not rewritten. Written cells are clones, so the snapshot
                // survives repeated undo and redo.
                if (preCell != postCell) {
                    m_sheet.setCell(i, j, preCell != null ? (CVCell) preCell.clone() : null);
                }
            }
        }
        // restore pre edges
        if (m_preAdjTopFormats != null || m_preAdjBottomFormats != null) {
            for (int i = c1; i <= c2; i++) {
                // top side edge
                if (m_preAdjTopFormats != null) {
                    short v = m_preAdjTopFormats[i - c1];
                    CVCell topSideCell = m_sheet.getCell(r1 - 1, i);
                    // Only non-empty neighbour cells get their recorded edge format back. Empty
                    // neighbours are left alone.
                    if (topSideCell != null && !topSideCell.isEmpty()) {
                        m_sheet.getBook();
                        topSideCell.setStyleIndex(v);
                    }
                }

                // bottom side edge
                if (m_preAdjBottomFormats != null) {
                    short v = m_preAdjBottomFormats[i - c1];
                    CVCell bottomSideCell = m_sheet.getCell(r2 + 1, i);
                    if (bottomSideCell != null && !bottomSideCell.isEmpty()) {
                        m_sheet.getBook();
                        bottomSideCell.setStyleIndex(v);
                    }
                }
            }
        }

        if (preLeftFormats != null || preRightFormats != null) {
            for (int i = r1; i <= r2; i++) {
                // left side edge
                if (preLeftFormats != null) {
                    CVCell cell = m_sheet.getCell(i, c1 - 1);
                    short xfIndex = preLeftFormats.getFormat(i);
                    if (cell != null && !cell.isEmpty()) {
                        m_sheet.getBook();
                        cell.setStyleIndex(xfIndex);
                    }
                }

                // right side edge
                if (preRightFormats != null) {
                    CVCell cell = m_sheet.getCell(i, c2 + 1);
                    short xfIndex = preRightFormats.getFormat(i);
                    if (cell != null && !cell.isEmpty()) {
                        m_sheet.getBook();
                        cell.setStyleIndex(xfIndex);
                    }
                }
            }
        }

        // update cells
        m_sheet.refreshRows(r1, r2);

        // restore pre merged info
        m_sheet.mergedCells.removeOverlapping(m_range);
        m_sheet.mergedCells.addAll(m_preMergedRanges);
        } catch(Throwable e) {
            // Any Throwable, checked ones included, is rethrown unchanged without being wrapped.
            throw rethrow(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void redo() {
        try {
        super.redo();

        int r1 = m_range.firstRow;
        int r2 = m_range.lastRow;
        short c1 = m_range.firstCol;
        short c2 = m_range.lastCol;

        // restore post autoformat info
        m_sheet.getArrayFormulas().removeAll(m_preAfm);
        m_sheet.getArrayFormulas().addAll(m_postAfm);

        // restore post cells
        for (int i = r1; i <= r2; i++) {
            for (int j = c1; j <= c2; j++) {
                // Redo mirrors undo: post snapshot cells are written wherever the two snapshots
                // differ.
                CVCell preCell = postCells.cellAt(i , j);
                CVCell postCell = preCells.cellAt(i, j);
                if (preCell != postCell) {
                    m_sheet.setCell(i, j, preCell != null ? (CVCell) preCell.clone() : null);
                }
            }
        }

        // restore post edges
        if (m_postAdjTopFormats != null || m_postAdjBottomFormats != null) {
            for (int i = c1; i <= c2; i++) {
                // top side edge
                if (m_postAdjTopFormats != null) {
                    short v = m_postAdjTopFormats[i - c1];
                    CVCell topSideCell = m_sheet.getCell(r1 - 1, i);
                    if (topSideCell != null && !topSideCell.isEmpty()) {
                        m_sheet.getBook();
                        topSideCell.setStyleIndex(v);
                    }
                }

                // bottom side edge
                if (m_postAdjBottomFormats != null) {
                    short v = m_postAdjBottomFormats[i - c1];
                    CVCell bottomSideCell = m_sheet.getCell(r2 + 1, i);
                    if (bottomSideCell != null && !bottomSideCell.isEmpty()) {
                        m_sheet.getBook();
                        bottomSideCell.setStyleIndex(v);
                    }
                }
            }
        }

        if (postLeftFormats != null || postRightFormats != null) {
            for (int i = r1; i <= r2; i++) {
                // left side edge
                if (postLeftFormats != null) {
                    CVCell cell = m_sheet.getCell(i, c1 - 1);
                    short xfIndex = postLeftFormats.getFormat(i);
                    if (cell != null && !cell.isEmpty()) {
                        m_sheet.getBook();
                        cell.setStyleIndex(xfIndex);
                    }
                }

                // right side edge
                if (postRightFormats != null) {
                    CVCell cell = m_sheet.getCell(i, c2 + 1);
                    short xfIndex = postRightFormats.getFormat(i);
                    if (cell != null && !cell.isEmpty()) {
                        m_sheet.getBook();
                        cell.setStyleIndex(xfIndex);
                    }
                }
            }
        }

        // update cells
        m_sheet.refreshRows(r1, r2);

        // restore post merged info
        m_sheet.mergedCells.removeOverlapping(m_range);
        m_sheet.mergedCells.addAll(m_postMergedRanges);
        } catch(Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        return m_sheet == sheet;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked generic cast lets a checked exception escape without a throws clause.
        // Nothing is ever returned.
        throw (T) thrown;
    }
}
