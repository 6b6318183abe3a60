/*
 * Hides rows through applyHiddenChange, recording a RowHeightResizeEdit over the selection's first
 * to last row around the change, as HideColumnAction does, but without showing the editor panel
 * afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Hides the selected rows, with the shapes lying in them, as one undoable row-height edit (the
 * reverse of RowHeightResizeAction).
 */
public final class HideRowAction extends HiddenAttributeAction {

    public HideRowAction(TFActivity activity, int action) {
        super(activity, action);
    }

    @Override
    protected final boolean applyHiddenChange(SheetModel sheet, SelectionRange range) {
        final EditorBookView view = getEditorActivity().getEditorBookViewForEdit();
        final CalcSheet workbook = view.getWorkbook();

        view.undo();
        final RowHeightResizeEdit edit = new RowHeightResizeEdit(
            getEditorActivity(), workbook, range, range.getBounds().firstRow, range.getBounds().lastRow);

        // The pre-state is captured before the rows and shapes are hidden and the post-state
        // after, so the edit holds both sets of heights.
        edit.capturePreState();
        sheet.setRowsHidden(range, true);

        for (int i = 0; i < range.getRangeCount(); ++i) {
            setShapesHidden(sheet, range.getRange(i), true);
        }

        edit.capturePostState();

        view.addUndoableEdit(edit);
        view.redo();

        // Returns true for any selection.
        return true;
    }
}
