/*
 * Merges the selected cells of the active sheet, or for a single cell applies an alignment style,
 * choosing between a style-only merge, a checked merge, or a confirmation dialog when several
 * cells hold values. doIt calls ebView.undo(), builds a MergeUndoEdit from a copy of the
 * selection, runs one path, then adds the edit and calls redo. When confirmation is needed doIt
 * returns early after storing the sheet, operator, selection, ranges and edit in fields. onClick
 * for the OK button reads those fields, merges, and clears them in a finally block, while Cancel
 * only clears the undo history.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellOperator;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.MergeUndoEdit;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 셀을 병합하는 Action을 담당한다.
 */
public final class MergeCellsAction extends EditorAction
        implements DialogInterface.OnClickListener {

    /**
     * Pending-merge state written by showMergeConfirm and read by onClick, which sets it back to
     * null after merging.
     */
    private transient CalcSheet calcDoc;
    private transient CellOperator calcOps;
    private transient SelectionRange selection;
    private transient CellRange[] ranges;
    private MergeUndoEdit undoEdit;    

    /**
     * Enablement of this action rests on one condition controller, number 28 in the registry.
     */
    public MergeCellsAction(TFActivity application, int id, ConditionRegistry conditionRegistry) {
        super(application, id, new ConditionController[] {
                conditionRegistry.getController(28),
                });
    }

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity application = getEditorActivity();
        EditorBookView ebView = application.getEditorBookView();
        CalcSheet activeSheet = ebView.getWorkbook();
        SelectionRange sel = activeSheet.getSelection();
        CellOperator ops = activeSheet.cellOperator;
        MergedCells mergedCells = activeSheet.mergedCells;

        ebView.undo();
        // sel.copy() keeps the pre-merge selection in the edit, since sel itself is changed below
        // by setRange and setRanges.
        MergeUndoEdit edit = new MergeUndoEdit(application, "merge", activeSheet, sel.copy());
        
        // Selection overlaps existing merged cells: reset the selection bounds
        if (mergedCells.containsMatchAny(sel.activeCell) && sel.isEntireColumn(activeSheet) ||
            mergedCells.containsMatch(sel.activeCell) && sel.isEntireRow(activeSheet)) {
            // && binds tighter than ||, so each column/row pair is tested on its own; the result
            // is an entire-sheet selection, handled by the isEntireSheet branch below.
            sel.setRange(new CellRange(0, 0, activeSheet.getLimits().getMaxRow(), activeSheet.getLimits()
                    .getMaxCol()), false);
        }
        
        CellRange[] selectionRanges = sel.getRanges();
        // Computed once from the original ranges, before any branch; only the fourth branch reads
        // it.
        boolean rangesOwnCells = ops.containsMergedCells(selectionRanges);

        // A single cell is not merged; the applier keeps the cell's wrap-text flag, indent and its
        // attribute bits under mask 0x780000.
        if (sel.isSingleCell()) {
            CellFormat format = activeSheet.getCellFormat(sel.getActiveRow(), sel.getActiveCol());
            CellStyleApplier applier = new CellStyleApplier(activeSheet);
            applier.setAlignment(true, 16777216, true, (byte) 0,
                false, format.attributes & 0x780000,
                true, false, format.isWrapText(),
                true, false, false, true, format.getIndent());

            applier.applySelection(sel);
        } else if (sel.isEntireSheet(activeSheet)) {
            // Entire sheet: if merged areas already exist, a style-only merge; otherwise confirm
            // when several cells hold values, else a checked merge.
            if (mergedCells.count > 0) {
                mergeSilently(activeSheet, sel, ops);
            } else {
                if (ops.hasMultipleValues(selectionRanges)) {
                    showMergeConfirm(activeSheet, ops, sel, selectionRanges, edit);
                    return;
                } else {
                    mergeCellsChecked(activeSheet, sel, ops, selectionRanges);
                }
            }
        } else if (sel.getCount() > 1) {
            // Several ranges are merged only when they contain merged cells; otherwise nothing
            // changes, yet the edit is still added below.
            if (ops.containsMergedCells(selectionRanges)) {
                mergeSilently(activeSheet, sel, ops);
            }

        } else if (rangesOwnCells) {
            // 병합 범위를 추가하고 이전 선택으로 다시 설정한다.
            mergeSilently(activeSheet, sel, ops);
            // After the merge the selection is set back to the original ranges and autofill is
            // refreshed for them.
            sel.setRanges(selectionRanges);
            AutoFillHelper.update(ebView,
                activeSheet, selectionRanges);
        } else {
            // Single range without merged cells: several values open the dialog; a selection that
            // cannot be modified shows a toast, clears undo history and returns without adding the
            // edit.
            if (ops.hasMultipleValues(selectionRanges)) {
                showMergeConfirm(activeSheet, ops, sel, selectionRanges, edit);
                return;
            } else if (!CellOperator.canModify(activeSheet, sel)) {
                application.showToastMessage(application.getString(R.string.calc_msg_formula_array_modification));
                ebView.clearUndoHistory();
                return;
            } else {
                mergeCellsChecked(activeSheet, sel, ops, selectionRanges);
            }
            
            AutoFillHelper.update(ebView,
                activeSheet, selectionRanges);
        }

        // Reached by every path that did not return early.
        ebView.addUndoableEdit(edit);
        ebView.redo();

        showEditorPanel();

        firePropertyChange(activeSheet, "merge", null, null);
        application.refreshSelectionState();

        application.updateFormulaBarButtons();
    }

    /**
     * The dialog returns at once, so the merge inputs are kept in fields for onClick; OK uses this
     * object as its listener.
     */
    private void showMergeConfirm(final CalcSheet activeSheet,
            final CellOperator ops, final SelectionRange sel,
            final CellRange[] selectionRanges, final MergeUndoEdit undoEdit) {
        calcDoc = activeSheet;
        calcOps = ops;
        selection = sel;
        ranges = selectionRanges;
        this.undoEdit = undoEdit;

        AlertDialog.Builder b = new AlertDialog.Builder(getEditorActivity()).setTitle(R.string.calc_merge)
                .setMessage(R.string.calc_msg_merge_multiple_data).setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel performs no merge and only clears the undo history.
                    public void onClick(DialogInterface dialog, int which) {
                        getEditorActivity().getEditorBookView().clearUndoHistory();
                    }
                });

        b.create().show();
    }

    /**
     * Style-only merge through applyMerge, with an applier whose numeric alignment values are all
     * zero, unlike mergeCellsChecked, which calls merge with the value 16777216.
     */
    private static void mergeSilently(CalcSheet activeSheet, SelectionRange sel, CellOperator ops) {
        CellStyleApplier applier = new CellStyleApplier(activeSheet);
        applier.setAlignment(true, 0, false, (byte) 0, false, 0, true,
            false, false, false, false, false, false, (short) 0);
        ops.applyMerge(sel, applier);
    }

    private static void mergeCellsChecked(CalcSheet activeSheet, SelectionRange sel, CellOperator ops, CellRange[] selectionRanges) {
        CellStyleApplier applier = new CellStyleApplier(activeSheet);
        applier.setAlignment(true, 16777216, true, (byte) 0,
            false, 0, true, true, false, false, false,
            false, true, (short) 0);
        
        // Any Exception from merge is discarded, and setRanges runs only when merge returns
        // normally.
        try {
            ops.merge(sel, applier, true);
            sel.setRanges(selectionRanges);
        } catch (Exception e) {
        }
    }

    /*
     *  (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        CalcEditorActivity activity = getEditorActivity();
        EditorBookView ebView = activity.getEditorBookViewForEdit();
        
        // The modify check runs again here, since the dialog path in doIt returned before reaching
        // it.
        if (!CellOperator.canModify(calcDoc, selection)) {
            activity.showToastMessage(activity.getString(R.string.calc_msg_formula_array_modification));
            ebView.clearUndoHistory();
            return;
        } else {
            // Kept in a local because calcDoc is nulled in the finally block but the sheet is
            // still needed for firePropertyChange.
            CalcSheet sheet = calcDoc;
            try {
                mergeCellsChecked(calcDoc, selection, calcOps, ranges);
                if (undoEdit != null) {
                    ebView.addUndoableEdit(undoEdit);
                }
                ebView.redo();
                showEditorPanel();
            } finally {
                calcDoc = null;
                calcOps = null;
                selection = null;
                ranges = null;
                undoEdit = null;
            }
            
            firePropertyChange(sheet, "merge", null, null);
            activity.refreshSelectionState();
        }
    }
}
