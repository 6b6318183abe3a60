/*
 * Runs the shared insertion flow for cell actions. A subclass sets the sheet and the shift mode;
 * prepareInsert then resolves the target selection, asks about unmerging when merged cells would
 * be affected, and runs insertCells. insertCells widens the selection for the shift mode and stops
 * on any change that would cut through an array formula. It then records an undo edit, applies the
 * subclass's applyToRange to each range in a safe order, and lets afterInsert adjust frozen panes.
 * createUndoEdit and shiftRanges are protected helpers: the first snapshots affected formula
 * cells, the second moves conditional formatting ranges and their formulas.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.util.Log;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.formula.calculation.CalculationManager;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CFRuleList;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.DocResources;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SheetIndexMap;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdits;
import com.tf.thinkdroid.calc.edit.undo.UndoRuleBounds;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class InsertDeleteAction extends EditorAction {
    /***************************************
     * FIELD SECTION
     ****************************************/
    protected CalcSheet doc;

    /**
     * The book that owns doc, cast from doc.getBook().
     */
    protected CalcDocument workbook;

    /**
     * Shift modes 0 to 7. Modes 0/4 widen ranges to whole rows and 1/5 to whole columns. When
     * merged cells are searched, modes 2/6 extend ranges to the last row and 3/7 to the last
     * column.
     */
    protected byte shiftMode;

    /**
     * The undo record of the current insertCells run. It is created there and closed with end()
     * before it is added to the book view.
     */
    protected InsDelUndoEdits undoEdits;

    /***************************************
     * CONSTRUCTOR SECTION
     ****************************************/
    public InsertDeleteAction(final TFActivity activity, final int action) {
        super(activity, action);
    }

    /***************************************
     * METHOD SECTION
     ****************************************/

    protected final void setSheet(final CalcSheet doc) {
        this.doc = doc;
        this.workbook = (CalcDocument) doc.getBook();
    }

    protected final void setShiftMode(final byte mode) {
        shiftMode = mode;

    }

    protected abstract boolean needsRangeCheck();

    protected abstract boolean canInsert(final SelectionRange sel);

    protected abstract boolean isMovable(final ActiveArea fModel,
            final CellRange fRange, final CellRange sel);

    protected abstract CellRange adjustCell(final CellRange range);

    protected abstract boolean hasMergedCells();

    protected abstract boolean isConfirmRequired();

    protected abstract void applyToRange(final CellRange range);

    protected abstract void afterInsert(final SelectionRange fulls);

    // If merged cells exist, then confirm unmerging them
    protected final void prepareInsert() {
        // When the sheet has an autofilter, the autofilter action's label is reset to its add text
        // and show-all is refreshed before insertion. Each selected range is also passed to
        // isMovable.
        final SelectionRange range = getTargetRange();

        final ActiveArea fModel = doc.autoFilter;
        if (fModel != null) {
            final String addMessage = getEditorActivity().getResources().getString(
                    R.string.calc_autofilter_add);
            getEditorActivity().getEditorUiManager().setActionValue(R.id.calc_act_auto_filter,
                    addMessage);
            getEditorActivity().updateShowAllAction();

            final CellRange fRange = fModel.getRange();
            CellRange sel = null;

            for (int i = 0; i < range.getRangeCount(); i++) {
                sel = range.getRange(i);
                isMovable(fModel, fRange, sel);
            }
        }

        // Unmerge candidates are looked up on the widened range. Insertion runs at once when the
        // subclass reports merged cells or when findInRanges returns null. Otherwise a dialog asks
        // first, and both of its buttons get an UnmergeConfirmListener.
        CellRange[] array = getUnmergedCells(toFullRange(range));
        if (hasMergedCells() || array == null) {
            // no unmerge popup
            insertCells();
        } else {
            // Confirm unmerging.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getEditorActivity());
            alertBuilder.setTitle(R.string.tfcalc);
            alertBuilder.setMessage(DocResources.getString("ID_MSG_SOME_MERGED_CELLS_WOULD_BE_UNMERGED"));
            alertBuilder.setPositiveButton(R.string.yes, new UnmergeConfirmListener(this));
            alertBuilder.setNeutralButton(R.string.no, new UnmergeConfirmListener(this));
            alertBuilder.create();
            alertBuilder.show();
        }

    }

    /**
     * Uses the sheet selection. Hidden rows are removed from it when an active autofilter's range
     * lies wholly within the selection bounds.
     */
    private SelectionRange getTargetRange() {
        final CalcSheet sheet = doc;
        SelectionRange range = sheet.getSelection();

        ActiveArea area = sheet.autoFilter;
        if (area != null && area.isActive()) {
            CellRange fRange = area.getRange();

            if (range.getBounds().containsColumns(fRange.firstCol, fRange.lastCol)
                    && range.getBounds().containsRows(fRange.firstRow, fRange.lastRow)) {
                range = RangeUtils.excludeHiddenRows(sheet, range);
            }
        }

        return range;
    }

    /**
     * Modes 2, 3, 6 and 7 return the copy unchanged. Example: in mode 0, a range over rows 3 to 5
     * and columns B to D becomes rows 3 to 5 across every column.
     */
    private SelectionRange toFullRange(final SelectionRange original) {
        final SpreadsheetSheet sheet = doc;
        final byte mode = shiftMode;
        SelectionRange fulls = original.copy();

        int maxRow = sheet.getLimits().getMaxRow();
        short maxCol = (short) sheet.getLimits().getMaxCol();
        for (int i = 0; i < original.getRangeCount(); i++) {
            CellRange range = fulls.getRange(i);

            switch (mode) {
            case 0:
            case 4: {
                if (range.firstCol != 0 || range.lastCol != maxCol) { // not all columns
                    // Each range is widened in place (a fresh copy of the original here dropped
                    // the widening of the ranges before it).
                    range = fulls.getRange(i);
                    range.setColumns(0, maxCol);
                }
            }
                break;
            case 1:
            case 5: {
                if (range.firstRow != 0 || range.lastRow != maxRow) { // not all rows
                    range = fulls.getRange(i);
                    range.setRows(0, maxRow);
                }
            }
                break;
            }
        }

        return fulls;
    }

    /**
     * Returns cell ranges to unmerge
     */
    private CellRange[] getUnmergedCells(final SelectionRange sel) {
        // Modes 2/6 extend each range to the sheet's last row and 3/7 to its last column, so
        // merged cells anywhere in the shifted area are found. Other modes use the ranges as
        // given.
        final byte mode = shiftMode;
        SpreadsheetSheet sheet = doc;

        SelectionRange fulls = sel.copy();
        switch (mode) {
        case 2:
        case 6: {
            for (int i = 0; i < fulls.getRangeCount(); i++) {
                CellRange r = fulls.getRange(i);
                r.setLastRow(sheet.getLimits().getMaxRow());
            }
        }
            break;

        case 3:
        case 7: {
            for (int i = 0; i < fulls.getRangeCount(); i++) {
                CellRange r = fulls.getRange(i);
                r.setLastColumn(sheet.getLimits().getMaxCol());
            }
        }
            break;
        }

        return sheet.mergedCells.findInRanges(fulls);
    }

    final void insertCells() {
        CalcSheet doc = this.doc;
        byte mode = shiftMode;
        SelectionRange original = getTargetRange();
        SelectionRange full = toFullRange(original);

        // If new cell's range is out of array's range, then do not permit most
        // of work.
        ArrayFormulas afman = doc.getArrayFormulas();
        // With needsRangeCheck, the widened range is checked first; the adjusted range is checked
        // in every case. If an array formula intersects the range without lying wholly inside it,
        // the counts differ and the whole insert stops with a toast before anything changes.
        boolean bl = needsRangeCheck();
        for (int i = 0; i < full.getRangeCount(); i++) {
            if (bl) {
                ArrayFormulas m = afman.subsetIntersecting(full.getRange(i));
                if (m.entries.size() > 0) {
                    ArrayFormulas te = afman.subsetContainedIn(full.getRange(i));
                    if (m.entries.size() != te.entries.size()) {
                        CalcEditorActivity activity = getEditorActivity();
                        activity.showToastMessage(activity
                                .getString(R.string.calc_msg_formula_array_modification));
                        return;
                    }
                }
            }
            CellRange[] adjusted = new CellRange[1];
            adjusted[0] = adjustCell(full.getRange(i));
            ArrayFormulas m = afman.subsetIntersecting(adjusted[0]);
            if (m.entries.size() > 0) {
                ArrayFormulas te = afman.subsetContainedIn(adjusted[0]);
                if (m.entries.size() != te.entries.size()) {
                    CalcEditorActivity activity = getEditorActivity();
                    activity.showToastMessage(activity
                            .getString(R.string.calc_msg_formula_array_modification));
                    return;
                }
            }
        }

        // Nothing happens for an empty range, or when confirmation is required and canInsert
        // rejects the range.
        if (!full.isEmpty()
                && (!isConfirmRequired() || canInsert(full))) {
            try {
                CalcEditorActivity activity = getEditorActivity();
                EditorBookView bookView = activity.getEditorBookView();
                
                // beforeSel is the selection before insertion. The undo edit keeps it together
                // with the widened range and the merged cells found in it.
                SelectionRange beforeSel = getTargetRange();
                bookView.undo();

                undoEdits = new InsDelUndoEdits(activity,
                        this.doc, mode, beforeSel, full,
                        getUnmergedCells(full), false);

                // Sort ranges forward or backward depending on the shift mode.
                if(full.getRangeCount() > 1){
                    CellRange[] ranges = full.getRanges();
                    ArrayList<CellRange> rangeList = new ArrayList<CellRange>();
                    for (int i = 0; i < ranges.length; i++) {
                        rangeList.add(ranges[i]);
                    }
                    // Forward (rows first) is used only for modes 0 and 4, the others order by
                    // columns first; later ranges come first so that earlier shifts do not move
                    // ranges still to be processed.
                    boolean isForward = mode == 1 ||
                    mode == 2 || 
                    mode == 3 ||
                    mode == 5 ||
                    mode == 6 || 
                    mode == 7 ? false : true;
                    Collections.sort(rangeList, new RangeOrderComparator(isForward));
                    CellRange[] sortedRange = new CellRange[ranges.length];
                    for (int i = 0; i < sortedRange.length; i++) {
                        sortedRange[i] = rangeList.get(i);
                    }
                    for (int i = 0; i < sortedRange.length; i++) {
                        applyToRange(sortedRange[i]);
                    }
                } else {
                    // A single range is applied directly, as one CellRange from toCellRange.
                    applyToRange(full.toCellRange());
                }
                // The frozen-pane adjustment runs only on frozen sheets, and only after every
                // range has been applied.
                if (doc.isFrozen()) {
                    afterInsert(full);
                }

                undoEdits.end();
                bookView.addUndoableEdit(undoEdits);
                bookView.redo();
                this.showEditorPanel();
            } catch (CircularRefException e) {
                // When a circular reference stops the insert, only a warning is logged: the undo
                // edit is neither ended nor added, and the editor panel is not shown.
                Log.w("Calcdroid", "insert exception");
            }

        }
    }

    protected final InsDelUndoEdit createUndoEdit(final CellRange range) {
        InsDelUndoEdit edit;
        // Collect the affected formula cells for undo
        CalcSheet sheet = doc;
        CalcDocument book = (CalcDocument) sheet
                .getBook();
        CalculationManager iterator = book.calculationManager;
        // Affected cells are looked up over the range after it is converted to a book-level
        // position.
        CellPosition copy = range.toBookRange((Workbook2) book);

        // Maps the shift mode to the calculation manager's diff type: modes 0/2 give 5, 1/3 give
        // 7, 4/6 give 4, 5/7 give 6, and any other value gives 5.
        int diffType;
        switch (shiftMode) {
        case 0:
        case 2: {
            diffType = 5;
            break;
        }
        case 1:
        case 3: {
            diffType = 7;
            break;
        }
        case 4:
        case 6: {
            diffType = 4;
            break;
        }
        case 5:
        case 7: {
            diffType = 6;
            break;
        }
        default: {
            diffType = 5;
            break;
        }
        }

        List cf_list = iterator.getAffectedCells(copy,
                sheet, diffType);
        // Every affected cell must be an ArrayFormulaCell, or the cast fails. Each entry is
        // replaced by its clone.
        for (int i = 0; i < cf_list.size(); i++)
            cf_list.set(i, (ArrayFormulaCell) ((ArrayFormulaCell) cf_list.get(i)).clone()); // prevent sharing
        edit = new InsDelUndoEdit(getEditorActivity(), this.doc, shiftMode, range.copy(), false, cf_list);
        return edit;
    }

    protected final void shiftRanges(byte shiftMode, int count, CellRange range, CFRuleList all_cfr_list, InsDelUndoEdit spe) {
        boolean forward;
        CellRange new_cr;
        CFRule cf_rule;
        RangeGroup old_cr_list;
        CalcDocument book = workbook;
        SheetIndexMap sheetIndexMap = book.externalRefs;
        int sheetIndex = doc.getSheetIndex();
        // The sheet reference id is looked up or added in the book's external reference map,
        // mapping this sheet to itself. Every new range group is tagged with it.
        int nSrfID = sheetIndexMap.findOrAdd(sheetIndex, sheetIndex);

        RangeGroup temp_drlist = new RangeGroup(nSrfID);
        RangeGroup new_cr_list = null;
        CellRange old_cr = null;
        // Each changed rule entry's old range group is recorded here so that undo can restore it.
        ArrayList<UndoRuleBounds> uoRuleBoundsInfos = new ArrayList<UndoRuleBounds>();
        
        for(int i=0; i < all_cfr_list.size(); i++){
            
            old_cr_list = all_cfr_list.get(i);

            // If range is not interesting range then pass shifting
            if(old_cr_list.overlaps(range) == false){
                continue;
            }

            new_cr_list = new RangeGroup(nSrfID);
            for (int j = 0; j < old_cr_list.size(); j++) {
                old_cr = old_cr_list.get(j);
                // A range lying wholly inside the insertion area moves by count in the mode's
                // direction.
                if (range.contains(old_cr)) { // the whole range is moved
                    new_cr = old_cr.copy();
                    if (isReverseMode(shiftMode))
                        new_cr.shift(count, 0);
                    else
                        new_cr.shift(0, count);

                    new_cr_list.add(new_cr);
                }
                else if (range.overlaps(old_cr)) {
                    new_cr = old_cr.copy();
                    switch(shiftMode){
                    case 0:
                    case 4:
                        new_cr.setLastRow(new_cr.lastRow + count);
                        break;
    
                    case 1:
                    case 5:
                        new_cr.setLastColumn(new_cr.lastCol + count);
                        break;
    
                    case 2:
                    case 6:
                        // If the insertion spans all of this range's columns, the range grows by
                        // count rows. Otherwise the overlapping part is split off and shifted by
                        // count rows, and RangeUtil.subtract puts the remainder into new_cr_list.
                        if (range.containsColumns(new_cr.firstCol, new_cr.lastCol)) {
                            new_cr.setLastRow(new_cr.lastRow + count);
                        }
                        else { // intersected range
                            // --[Add a new range]
                            CellRange new_new_cr = new CellRange();
                            new_new_cr.setIntersection(range, new_cr);

                            // temp_drlist holds only this one intersection: it is added for
                            // subtract and removed right after.
                            temp_drlist.add(new_new_cr);

                            RangeUtil.subtract(new_cr,
                                    temp_drlist, new_cr_list);

                            new_new_cr.shift(count, 0);

                            // reuse it for range
                            temp_drlist.remove(0);
                            new_cr = new_new_cr;
                        }
                        break;
    
                    // Handles modes 3, 7 and any other value, in the same way as modes 2/6 with
                    // rows and columns swapped.
                    default:
                        if (range.containsRows(new_cr.firstRow, new_cr.lastRow)) {
                            new_cr.setLastColumn(new_cr.lastCol + count);
                        }
                        else { // intersected range
                            // --[Add a new range]
                            CellRange new_new_cr = new CellRange();
                            new_new_cr.setIntersection(range, new_cr);
     
                            temp_drlist.add(new_new_cr);
    
                            RangeUtil.subtract(new_cr,
                                    temp_drlist, new_cr_list);
     
                            new_new_cr.shift(0, count);
     
                            // reuse it for range
                            temp_drlist.remove(0);
                            new_cr = new_new_cr;
                        }
     
                        break;
                    }

                    new_cr_list.add(new_cr);
                }
                else {
                    // A range outside the insertion area is kept as it is.
                    new_cr_list.add(old_cr);
                }
            }

            // undo spec
            uoRuleBoundsInfos.add(new UndoRuleBounds(i, old_cr_list));
            // The entry's ranges are replaced only after its old group has been stored for undo.
            all_cfr_list.setRanges(i, new_cr_list);

            // formula of old_cr_list.
            java.util.List<CFRule> _cfr_list = all_cfr_list.getRules(i);
            for (int j = 0; j < _cfr_list.size(); j++) {
                cf_rule = _cfr_list.get(j);

                // forward ends up true exactly for the modes where isReverseMode holds. Each
                // rule's formulas, up to three, are shifted with it.
                forward = true;
                if (isReverseMode(shiftMode))
                    forward = true;
                else
                    forward = false;
                shiftFormulaTokens(cf_rule.getFormula1(), range, count, forward);
                shiftFormulaTokens(cf_rule.getFormula2(), range, count, forward);
                shiftFormulaTokens(cf_rule.getFormula3(), range, count, forward);
            }
        }
        
        // undo spec
        if (uoRuleBoundsInfos.size() > 0) {
            // An empty list becomes null, so the undo edit has no rule bounds to restore when no
            // rule overlapped the range.
            uoRuleBoundsInfos.trimToSize();
        } else {
            uoRuleBoundsInfos = null;
        }

        spe.beforeRuleBoundsModifyInfos = uoRuleBoundsInfos;

    }

    // Modes 0, 2, 4 and 6 shift along rows.
    protected static boolean isReverseMode(final byte shiftMode) {
        return (shiftMode == 0 || shiftMode == 2
                || shiftMode == 4 || shiftMode == 6);
    }

    private void shiftFormulaTokens(final byte[] tks, final CellRange range, final int count,
            final boolean isreverse) {
        // A rule with no such formula passes null tokens, which are skipped. The sheet index is
        // passed as both sheet arguments to shiftReferences.
        if (tks == null) {
            return;
        }

        FormulaEvaluator.shiftReferences(workbook, tks, doc.getSheetIndex(),
                doc.getSheetIndex(), range, count, isreverse);
    }

}
