/*
 * Unhides the rows of a selection and the shapes within each range, recorded as one
 * RowHeightResizeEdit over the bounds' first to last row. The edit is added between the view's
 * undo() and redo().
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RowHeightResizeAction extends HiddenAttributeAction {

    public RowHeightResizeAction(TFActivity activity, int action) {
        super(activity, action);
    }

    @Override
    protected final boolean applyHiddenChange(SheetModel sheet, SelectionRange range) {
        boolean hasSelection = (range != null);
        final ActiveArea aa = sheet.autoFilter;

        // Without a range, an active auto filter makes this return false with no change.
        if (!hasSelection && aa != null && aa.isActive()) {
            return false;
        }

        final EditorBookView view = getEditorActivity().getEditorBookViewForEdit();
        final CalcSheet workbook = view.getWorkbook();

        view.undo();
        final RowHeightResizeEdit edit = new RowHeightResizeEdit(
            getEditorActivity(), workbook, range, range.getBounds().firstRow, range.getBounds().lastRow);

        edit.capturePreState();
        // Rows are unhidden for the whole selection at once, then shapes per range, both inside
        // the edit's captures.
        sheet.setRowsHidden(range, false);

        for (int i = 0; i < range.getRangeCount(); ++i) {
            setShapesHidden(sheet, range.getRange(i), false);
        }
        
        edit.capturePostState();

        view.addUndoableEdit(edit);
        view.redo();

        // Returns true once the edit has been added.
        return true;
    }

}
