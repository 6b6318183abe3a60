/*
 * Unhides the columns of a selection and the shapes within each range, recorded as one
 * ColWidthResizeEdit over the bounds' first to last column. The edit is added between the view's
 * undo() and redo(), and the editor panel is shown.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ColumnWidthResizeAction extends HiddenAttributeAction {

    public ColumnWidthResizeAction(TFActivity activity, int action) {
        super(activity, action);
    }

    @Override
    protected final boolean applyHiddenChange(SheetModel sheet, SelectionRange range) {
        final ColumnModel colModel = sheet.getColumnModel();

        final EditorBookView view = getEditorActivity().getEditorBookViewForEdit();
        final CalcSheet workbook = view.getWorkbook();

        view.undo();
        final ColWidthResizeEdit edit = new ColWidthResizeEdit(
            getEditorActivity(), workbook, range, range.getBounds().firstCol, range.getBounds().lastCol);

        edit.capturePreState();
        // Columns are unhidden once through the whole selection, then again per range by column
        // span, together with that range's shapes.
        colModel.setHidden(range, false);

        for (int i = 0; i < range.getRangeCount(); ++i) {
            CellRange rn = range.getRange(i);
            // Shapes in each range are unhidden along with its columns, so they fall inside the
            // same edit.
            setShapesHidden(sheet, rn, false);
            colModel.setHidden(rn.firstCol, rn.lastCol, false);
        }
        
        edit.capturePostState();

        view.addUndoableEdit(edit);
        view.redo();

        showEditorPanel();

        // Returns true on every call; there is no path that reports no change.
        return true;
    }

}
