/*
 * Takes a snapshot at construction of what an insert or delete of one range will change: the
 * defined names' tokens, the shape anchors when whole rows or columns move, and, for a delete, the
 * cells, rows, column settings and array formulas it removes. The caller then supplies the merged
 * ranges and hyperlinks from before and after the change, and the conditional-format lists. Undo
 * reverses the shift on the sheet, puts the kept content back into the reopened space and restores
 * the other state. Redo repeats the shift and applies the after states again.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CFRuleList;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.spreadsheet.doc.RangeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The undo of one range of an insert or delete of cells (shift modes: 0 rows, 1 columns, 2 cells
 * moving down, 3 cells moving right are put in; 4 rows, 5 columns, 6 cells moving up, 7 cells
 * moving left are taken out). Made before the sheet changes: it keeps what a delete takes away
 * (cells, whole rows, column settings, array formulas) and, from the caller, copies of the
 * formulas the change alters. Undo makes the opposite change and puts those back, with the
 * defined names, shape anchors, merged ranges, hyperlinks and conditional-format ranges as they
 * were; redo makes the change again.
 */
public final class InsDelUndoEdit extends AbstractUndoableEdit implements SheetBound {

    private final CalcSheet sheet;
    private final byte shiftMode;
    /**
     * The range is kept as given; whole rows and whole columns are recognised from its bounds.
     */
    private final CellRange range;
    /**
     * This may be null, in which case undo restores no formula cells.
     */
    private final List formulaCells;

    /** what a delete of whole rows takes away: the rows themselves, with their cells */
    private final List<RowInfo> removedRows = new ArrayList<RowInfo>();
    /** what a delete of other cells takes away: row, column and cell */
    private final List<Object[]> removedCells = new ArrayList<Object[]>();
    /** the column settings before a delete of whole columns */
    private ColumnModel columnsBefore;
    /** the array formulas lying wholly in what a delete takes away */
    private ArrayFormulas removedArrays;
    /** the tokens of the book's defined names before the change (the shift moves them too) */
    private final byte[][] namesBefore;
    /** the sheet's shape anchors, each with a copy as it was (whole rows or columns move them) */
    private final List<AnchorBounds[]> anchorsBefore = new ArrayList<AnchorBounds[]>();

    /**
     * These are the sheet's live merged ranges; mergedBefore and mergedAfter hold their bounds in
     * the same order.
     */
    private List mergedRanges;
    private CellRange[] mergedBefore;
    private CellRange[] mergedAfter;
    private HyperlinkStore linksBefore;
    private HyperlinkStore linksAfter;

    /** conditional-format groups whose ranges the shift changed (UndoRuleBounds), null for none */
    public ArrayList beforeRuleBoundsModifyInfos;
    /** conditional-format groups a delete shrank (UndoRuleBounds), null for none */
    public ArrayList beforeDeleteRuleBoundsModifyInfos;
    /** rules a delete moved onto an equal group (CopyInfo: group before, group after, rules) */
    public ArrayList deleteRuleModifyInfos;
    /**
     * Each undo fills this with the conditional-format ranges it finds before restoring, and redo
     * applies them.
     */
    private List<UndoRuleBounds> rulesAfter;

    /**
     * @param activity the editor (the views follow the sheet's events)
     * @param byPaste false for the insert and delete actions (nothing reads it)
     * @param formulaCells copies of the formula cells the change alters (ArrayFormulaCell)
     */
    public InsDelUndoEdit(final android.app.Activity activity, final CalcSheet sheet, final byte shiftMode,
            final CellRange range, final boolean byPaste, final List formulaCells) {
        super();
        this.sheet = sheet;
        this.shiftMode = shiftMode;
        this.range = range;
        this.formulaCells = formulaCells;
        DefinedNameList names = sheet.getBook().getDefinedNames();
        // The names' raw tokens are taken now, before the sheet changes, and undo writes them back
        // by position.
        namesBefore = new byte[names.size()][];
        for (int i = 0; i < namesBefore.length; i++) {
            namesBefore[i] = names.get(i).getRawData();
        }
        // Anchors are kept only for whole-row or whole-column changes. Each live anchor is paired
        // with a clone, and undo copies the clone's fields into the live anchor.
        if (isWholeRows() || isWholeColumns()) {
            ShapeList shapes = sheet.getShapes();
            for (int i = 0; i < shapes.getShapeCount(); i++) {
                if (shapes.getShape(i).getBounds() instanceof CellBounds2) {
                    AnchorBounds anchor = ((CellBounds2) shapes.getShape(i).getBounds()).anchor;
                    anchorsBefore.add(new AnchorBounds[] { anchor, (AnchorBounds) anchor.clone() });
                }
            }
        }
        // A delete keeps what it will remove before the change takes it away.
        if (isDelete()) {
            keepRemovedContent();
        }
    }

    private boolean isDelete() {
        // Modes 4 to 7 are deletes and modes 0 to 3 are inserts.
        return shiftMode >= 4;
    }

    private boolean isVertical() {
        // Even modes (0, 2, 4 and 6) move rows or cells up and down.
        return shiftMode % 2 == 0;
    }

    private boolean isWholeRows() {
        // Whole rows means a vertical mode whose range runs from column 0 to the grid's maximum
        // column; whole columns are the same test across the rows.
        return isVertical() && range.firstCol == 0 && range.lastCol == sheet.getBook().getGridLimits().getMaxCol();
    }

    private boolean isWholeColumns() {
        return !isVertical() && range.firstRow == 0 && range.lastRow == sheet.getBook().getGridLimits().getMaxRow();
    }

    private void keepRemovedContent() {
        boolean wholeRows = isWholeRows();
        // These are the array formulas lying wholly in the range. This is set on every delete, so
        // putBackRemovedContent can always read it.
        removedArrays = sheet.getArrayFormulas().subsetContainedIn(range);
        if (isWholeColumns()) {
            // For whole columns the column model is cloned whole. The cells of those columns are
            // still kept one by one below.
            columnsBefore = (ColumnModel) sheet.getColumnModel().clone();
        }
        for (RowInfo row : sheet.rows()) {
            int r = row.getRow();
            // Only rows inside the range count. For whole rows the RowInfo object itself is kept;
            // otherwise each cell in the column span is kept as row, column and cell, so deleting
            // B2:C3 keeps at most four cells.
            if (r < range.firstRow || r > range.lastRow) {
                continue;
            }
            if (wholeRows) {
                removedRows.add(row);
                continue;
            }
            for (Map.Entry<Integer, CVCell> e : row.cells()) {
                int c = e.getKey().intValue();
                if (c >= range.firstCol && c <= range.lastCol) {
                    removedCells.add(new Object[] { Integer.valueOf(r), e.getKey(), e.getValue() });
                }
            }
        }
    }

    /**
     * The merged ranges the change will move or cut (the sheet's own), as they are before it.
     */
    public final void setRanges(final List mergedRanges) {
        this.mergedRanges = mergedRanges;
        this.mergedBefore = copyBounds(mergedRanges);
    }

    /**
     * The same merged ranges after the change, for redo.
     */
    public final void restoreRanges(final List mergedRanges) {
        this.mergedAfter = copyBounds(mergedRanges);
    }

    /**
     * The sheet's hyperlinks before the change.
     */
    public final void setSheetRefs(final HyperlinkStore links) {
        this.linksBefore = links.copy();
    }

    /**
     * The sheet's hyperlinks after the change, for redo.
     */
    public final void restoreSheetRefs(final HyperlinkStore links) {
        this.linksAfter = links.copy();
    }

    private static CellRange[] copyBounds(final List ranges) {
        CellRange[] copies = new CellRange[ranges.size()];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = ((CellRange) ranges.get(i)).copy();
        }
        return copies;
    }

    @Override
    public final boolean isBoundTo(final SheetModel sheet) {
        return this.sheet == sheet;
    }

    @Override
    public final void undo() {
        super.undo();
        // Undo of a delete inserts the gap again with change(false), and undo of an insert removes
        // what was inserted. The shift runs first, so the kept content goes back into empty cells
        // at its old places.
        change(!isDelete());
        if (isDelete()) {
            putBackRemovedContent();
        }
        // Each kept formula is cloned before it is set, so the kept copy stays untouched and a
        // later undo can set it again.
        for (int i = 0; formulaCells != null && i < formulaCells.size(); i++) {
            ArrayFormulaCell cell = (ArrayFormulaCell) formulaCells.get(i);
            setFormula(cell.sheet, cell.getRow(), cell.getCol(), cell.getFormula().clone());
        }
        DefinedNameList names = sheet.getBook().getDefinedNames();
        // Names are written back by index, only up to the shorter of the two lists.
        for (int i = 0; i < namesBefore.length && i < names.size(); i++) {
            names.get(i).setRawData(namesBefore[i]);
        }
        // The live anchor objects are rewritten field by field, so the shapes keep their own
        // bounds objects.
        for (AnchorBounds[] kept : anchorsBefore) {
            AnchorBounds before = kept[1];
            kept[0].firstRow = before.firstRow;
            kept[0].firstRowOffset = before.firstRowOffset;
            kept[0].firstCol = before.firstCol;
            kept[0].firstColOffset = before.firstColOffset;
            kept[0].lastRow = before.lastRow;
            kept[0].lastRowOffset = before.lastRowOffset;
            kept[0].lastCol = before.lastCol;
            kept[0].lastColOffset = before.lastColOffset;
        }
        setMergedRanges(mergedBefore);
        if (linksBefore != null) {
            // A copy is set again, so edits after the undo do not alter linksBefore.
            sheet.hyperlinkStore = linksBefore.copy();
        }
        restoreRules();
        // Formulas reading the names put back are computed again when next read.
        sheet.getCalcEngine().markAllDirty();
        refreshLayout();
    }

    @Override
    public final void redo() {
        super.redo();
        // Redo repeats the original direction: remove for a delete, insert for an insert.
        change(isDelete());
        setMergedRanges(mergedAfter);
        if (linksAfter != null) {
            sheet.hyperlinkStore = linksAfter.copy();
        }
        // rulesAfter holds what the last undo found; a redo always follows an undo, so it has been
        // filled.
        CFRuleList rules = sheet.cfRules;
        for (int i = 0; rulesAfter != null && i < rulesAfter.size(); i++) {
            rules.setRanges(rulesAfter.get(i).index, rulesAfter.get(i).ranges);
        }
        for (int i = 0; deleteRuleModifyInfos != null && i < deleteRuleModifyInfos.size(); i++) {
            CopyInfo info = (CopyInfo) deleteRuleModifyInfos.get(i);
            for (Object rule : info.items) {
                ((CFRule) rule).groupIndex = info.index;
            }
        }
        refreshLayout();
    }

    /**
     * Takes the range's cells out (the rows, columns or cells beyond move back into the gap) or
     * puts empty ones in, as the shift mode's direction says.
     */
    private void change(final boolean remove) {
        final CellRange r = range;
        // mode % 4 picks the kind of shift and remove picks the direction. Mode 6, cells moving
        // up, gives case 2, and its undo inserts with shiftCellsDown.
        switch (shiftMode % 4) {
        case 0:
            if (remove) {
                sheet.removeRows(r.firstRow, r.lastRow);
            } else {
                sheet.insertRows(r.firstRow, r.lastRow);
            }
            break;
        case 1:
            if (remove) {
                sheet.removeColumns(r.firstCol, r.lastCol);
            } else {
                sheet.insertColumns(r.firstCol, r.lastCol);
            }
            break;
        case 2:
            if (remove) {
                sheet.shiftCellsUp(r.firstCol, r.firstRow, r.lastCol, r.lastRow);
            } else {
                sheet.shiftCellsDown(r.firstCol, r.firstRow, r.lastCol, r.lastRow);
            }
            break;
        // Case 3 covers cells moving right or left.
        default:
            if (remove) {
                sheet.shiftCellsLeft(r.firstCol, r.firstRow, r.lastCol, r.lastRow);
            } else {
                sheet.shiftCellsRight(r.firstCol, r.firstRow, r.lastCol, r.lastRow);
            }
            break;
        }
    }

    private void putBackRemovedContent() {
        // Whole rows go back at their own row numbers, and their formula cells are given to the
        // calc engine again.
        for (RowInfo row : removedRows) {
            sheet.setRow(row.getRow(), row);
            for (Map.Entry<Integer, CVCell> e : row.cells()) {
                if (e.getValue().isFormula()) {
                    setFormula(sheet, row.getRow(), e.getKey().intValue(), e.getValue().getFormula());
                }
            }
        }
        for (Object[] kept : removedCells) {
            int r = ((Integer) kept[0]).intValue();
            int c = ((Integer) kept[1]).intValue();
            CVCell cell = (CVCell) kept[2];
            // Other cells go back into their rows, and a row is created when the gap left none.
            sheet.getOrCreateRow(r).putCell(c, cell);
            if (cell.isFormula()) {
                setFormula(sheet, r, c, cell.getFormula());
            }
        }
        if (columnsBefore != null) {
            // The model is cloned, so the kept model stays as it was for a later undo.
            sheet.setColumnModel((ColumnModel) columnsBefore.clone());
        }
        // The array formulas are added to the sheet and registered with the calc engine.
        for (int i = 0; i < removedArrays.size(); i++) {
            sheet.getArrayFormulas().add(removedArrays.getEntry(i));
            sheet.getCalcEngine().register(removedArrays.getEntry(i));
        }
    }

    private static void setFormula(final SheetModel sheet, final int row, final int col, final byte[] tokens) {
        try {
            sheet.getCalcEngine().setFormula(sheet, row, col, tokens);
        } catch (CircularRefException e) {
            sheet.getOrCreateCell(row, col).setFormula(tokens);
        }
    }

    private void setMergedRanges(final CellRange[] bounds) {
        // Nothing happens until setRanges has been called and the bounds for this direction have
        // been given.
        if (mergedRanges == null || bounds == null) {
            return;
        }
        // The bounds pair with the live ranges by index. Each range is taken out of the sheet's
        // merged cells, given its kept bounds and added again.
        for (int i = 0; i < bounds.length; i++) {
            CellRange merged = (CellRange) mergedRanges.get(i);
            sheet.mergedCells.remove(merged);
            merged.setBounds(bounds[i]);
            sheet.mergedCells.add(merged);
        }
    }

    /**
     * Puts the conditional formats' ranges and rule groups back as they were, keeping the ranges
     * they have now for redo.
     */
    private void restoreRules() {
        CFRuleList rules = sheet.cfRules;
        // This is reset on each undo, so redo applies only what this undo replaced.
        rulesAfter = new ArrayList<UndoRuleBounds>();
        restoreRuleBounds(rules, beforeRuleBoundsModifyInfos);
        restoreRuleBounds(rules, beforeDeleteRuleBoundsModifyInfos);
        for (int i = 0; deleteRuleModifyInfos != null && i < deleteRuleModifyInfos.size(); i++) {
            CopyInfo info = (CopyInfo) deleteRuleModifyInfos.get(i);
            for (Object rule : info.items) {
                ((CFRule) rule).groupIndex = info.kind;
            }
        }
    }

    private void restoreRuleBounds(final CFRuleList rules, final List bounds) {
        // Each list is walked from its end with every entry put at the front, so the list keeps
        // its order in rulesAfter. The current ranges are recorded before the old ones are set.
        for (int i = bounds == null ? -1 : bounds.size() - 1; i >= 0; i--) {
            UndoRuleBounds before = (UndoRuleBounds) bounds.get(i);
            rulesAfter.add(0, new UndoRuleBounds(before.index, rules.get(before.index)));
            rules.setRanges(before.index, before.ranges);
        }
    }

    private void refreshLayout() {
        // Vertical modes refresh rows from the range's first row; the others refresh columns from
        // its first column.
        if (isVertical()) {
            sheet.refreshRows(range.firstRow);
        } else {
            sheet.refreshColumns(range.firstCol);
        }
    }
}
