/*
 * Toggles the active sheet's auto filter. When the sheet has none, the single selected range is
 * turned into bounds by a SelectionExpander and an ActiveArea with buttons is built over them.
 * When a filter exists, its range is widened one row upward and the area is disposed. Both paths
 * wrap the change in an AutoFilterItemEdit: pre state captured, change made, post state captured,
 * edit added between the view's undo() and redo(). Both then relabel this action in the action bar
 * and UI manager, fire the cell-content and filter-condition events, refresh the popup and update
 * undo/redo state.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SelectionExpander;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.AutoFilterItemEdit;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public final class AutoFilterAction extends EditorAction {

    public AutoFilterAction(TFActivity activity, int action) {
        super(activity, action);
    }

    @Override
    protected final void doIt(ActionParams params) {
        final CalcEditorActivity ctx = getEditorActivity();
        final EditorBookView editorView = ctx.getEditorBookViewForEdit();

        final IActionbarManager actionbarManager = ctx.getActionbarManager();

        SheetModel sheet = ctx.getBook().getActiveSheet();
        ActiveArea aa = sheet.autoFilter;

        if (aa == null) {
            // Apply autofilter
            SelectionRange selected = sheet.getSelection();

            // A selection of several ranges is refused with a toast, and nothing is changed or
            // fired.
            if (selected.getRangeCount() > 1) {
                String m = ctx.getResources().getString(R.string.calc_autofilter_range_error);
                ctx.showToastMessage(m);
                return;
            }

            SelectionExpander sx = new SelectionExpander();
            sx.setSheet(sheet);
            // A null result from getOccupiedBounds gets the same toast and early return.
            CellRange rn = sx.getOccupiedBounds(selected.copy());

            if (rn == null) {
                String m = ctx.getResources().getString(R.string.calc_autofilter_range_error);
                ctx.showToastMessage(m);
                return;
            }

            SelectionRange sr = selected.copy();
            // The edit's selection is a copy set to the computed bounds, so the live sheet
            // selection is not changed here.
            sr.setRange(new CellRange(rn.firstRow, rn.firstCol, rn.lastRow, rn.lastCol), false);

            editorView.undo();
            AutoFilterItemEdit autoFilterEdit =
                new AutoFilterItemEdit(ctx, sheet, sr, rn.firstRow, rn.lastRow, true);
            // The pre state is captured before autoFilter is assigned and the post state after
            // addButtons, so undo spans both steps.
            autoFilterEdit.capturePreState();

            sheet.autoFilter = new ActiveArea(sheet, rn);
            sheet.autoFilter.addButtons();

            autoFilterEdit.capturePostState();

            editorView.addUndoableEdit(autoFilterEdit);
            editorView.redo();

            String m = ctx.getResources().getString(R.string.calc_autofilter_remove);
            actionbarManager.setTitle(getActionID(), m);
            ctx.getEditorUiManager().setActionValue(getActionID(), m);
            ctx.updateAutoFilterAction();
        } else {
            // Remove autofilter
            sheet = aa.getSheet();
            CellRange rn = aa.getRange();
            // The range is extended one row up unless it already starts at row 0. For example,
            // rows 5–20 become 4–20, while 0–20 stays 0–20.
            final int y = rn.firstRow > 0 ? rn.firstRow - 1 : rn.firstRow;
            rn.setStartRow(y);

            SelectionRange selected = new SelectionRange(sheet.getSheetIndex(), rn);

            editorView.undo();
            AutoFilterItemEdit autoFilterEdit =
                new AutoFilterItemEdit(ctx, sheet, selected, rn.firstRow, rn.lastRow, false);
            autoFilterEdit.capturePreState();

            // dispose() and clearing the field both sit between the two captures.
            aa.dispose();
            sheet.autoFilter = null;

            autoFilterEdit.capturePostState();

            editorView.addUndoableEdit(autoFilterEdit);
            editorView.redo();

            String m = ctx.getResources().getString(R.string.calc_autofilter_add);
            actionbarManager.setTitle(getActionID(), m);
            ctx.getEditorUiManager().setActionValue(getActionID(), m);
            ctx.updateAutoFilterAction();
            // The filter list view is hidden only when the filter is removed.
            ctx.setAutoFilterListViewVisible(false);
        }

        // These events fire on both paths; the early error returns skip them.
        firePropertyChange(sheet, "cellContent", null, sheet.getSelection());
        firePropertyChange(sheet, "autofilterConditionChanged", null, null);
        ctx.getEditorUiManager().spopupController.refresh();

        AutoFillHelper.updateUndoRedo(ctx);
    }

}
