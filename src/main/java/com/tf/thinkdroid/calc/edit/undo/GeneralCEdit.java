/*
 * Builds one RangeEdit per copied range, fills in each one's before state from the sheet and its
 * after state through capturePostState, and lets the compound edit undo and redo them together.
 * Callers run saveBeforeState before changing the sheet and saveAfterState, or end, afterwards.
 * storeSelection is optional; when it is used, undo and redo also reset the sheet's selection.
 * Undo and redo redraw the book view afterwards.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.CellSnapshot;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Undoable edit of the cells of some ranges of one sheet (formats, alignment, colours, sort ...):
 * one {@link RangeEdit} a range. The state of the ranges is saved before the change and again
 * after it; undo puts back the first, redo the second.
 */
public class GeneralCEdit extends CalcCompoundEdit {

    private final CalcEditorActivity activity;

    /** the name the undo menu shows */
    private final String name;

    private final CalcSheet sheet;

    private final CellRange[] ranges;

    /** the selection to put back on undo and redo, when one was stored */
    private SelectionRange selection;

    /** set once the state after the change was saved */
    private boolean postSaved = false;

    public GeneralCEdit(CalcEditorActivity activity, String name, CalcSheet sheet, SelectionRange selection) {
        this(activity, name, sheet, selection.getRanges());
    }

    public GeneralCEdit(CalcEditorActivity activity, String name, CalcSheet sheet, CellRange[] ranges) {
        super();
        this.activity = activity;
        this.name = name;
        this.sheet = sheet;
        // The ranges are copied, so later changes to the caller's ranges or to the selection do
        // not move this edit's ranges.
        this.ranges = new CellRange[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            this.ranges[i] = ranges[i].copy();
        }
    }

    /**
     * Makes the edit of each range; done once.
     */
    public final void prepare() {
        // The empty check makes prepare safe to call again: the RangeEdits are made only on the
        // first call.
        if (edits.isEmpty()) {
            for (int i = 0; i < ranges.length; i++) {
                addEdit(new RangeEdit(sheet, ranges[i]));
            }
        }
    }

    /**
     * Saves the state of the ranges before the change: their cells, the formats on their edges,
     * their merged cells and autoformats.
     */
    public final void saveBeforeState() {
        prepare();
        for (int n = 0; n < edits.size(); n++) {
            RangeEdit e = (RangeEdit) edits.elementAt(n);
            CellRange range = e.m_range;
            int r1 = range.firstRow;
            int r2 = range.lastRow;
            short c1 = range.firstCol;
            short c2 = range.lastCol;

            e.preCells = new CellSnapshot(sheet, range);
            // Neighbour edges are kept only inside the sheet. A range starting at column 0 has no
            // left column, and one ending at the last column has no right column, so those stay
            // null; rows work the same way.
            e.preLeftFormats = c1 != 0 ? new EdgeFormats(sheet, r1, r2, c1 - 1) : null;
            e.preRightFormats = c2 != sheet.getMaxColumn()
                    ? new EdgeFormats(sheet, r1, r2, c2 + 1) : null;
            e.m_preAdjTopFormats = r1 != 0 ? edgeRow(r1 - 1, c1, c2) : null;
            e.m_preAdjBottomFormats = r2 != sheet.getMaxRow() ? edgeRow(r2 + 1, c1, c2) : null;
            // The merged ranges overlapping the range and the array formulas intersecting it are
            // kept, because the change may cut or remove them.
            e.m_preMergedRanges = sheet.mergedCells.findOverlapping(range);
            e.m_preAfm = sheet.getArrayFormulas().subsetIntersecting(range);
        }
    }

    // the format indexes of a row's cells from c1 to c2, as RangeEdit keeps them
    private short[] edgeRow(int row, short c1, short c2) {
        // There is one entry per column: c1 2 and c2 4 give three.
        short[] formats = new short[c2 - c1 + 1];
        for (int i = c1; i <= c2; i++) {
            formats[i - c1] = sheet.getCellStyleIndex(row, i);
        }
        return formats;
    }

    /**
     * Saves the state of the ranges after the change; the edit is then complete (its callers post
     * it to the undo history next, most without calling end), so it can be undone.
     */
    public final void saveAfterState() {
        for (int n = 0; n < edits.size(); n++) {
            ((RangeEdit) edits.elementAt(n)).capturePostState();
        }
        // postSaved is set before the compound edit ends, so a later call to end() does not save
        // the after state a second time.
        postSaved = true;
        super.end();
    }

    /**
     * Keeps the sheet's selection as it is now, to be put back on undo and redo.
     */
    public final void storeSelection() {
        // A copy is kept, so later changes to the selection do not alter what undo puts back.
        selection = sheet.getSelection().copy();
    }

    /**
     * Ends the edit; the state after the change is saved now unless it was already.
     */
    @Override
    public final void end() {
        // This saves the after state when a caller ends the edit without calling saveAfterState.
        if (!postSaved) {
            saveAfterState();
        }
        super.end();
    }

    @Override
    public final void undo() {
        super.undo();
        refresh();
    }

    @Override
    public final void redo() {
        super.redo();
        refresh();
    }

    private void refresh() {
        if (selection != null) {
            // The selection is copied each time, so the sheet never holds the stored object itself
            // and repeated undo and redo set the same selection.
            sheet.setSelection(selection.copy());
        }
        // The view is redrawn after the cells have changed.
        activity.getEditorBookViewForEdit().invalidate();
    }

    @Override
    public final String getPresentationName() {
        return name;
    }
}
