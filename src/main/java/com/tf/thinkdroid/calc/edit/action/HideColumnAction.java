/*
 * Hides columns through the HiddenAttributeAction hook applyHiddenChange. A ColWidthResizeEdit
 * spanning the selection's first to last column captures the widths before and after the columns
 * and their shapes are hidden. The edit is added to the undo history between view.undo() and
 * view.redo(). The method then shows the editor panel and returns true.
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

/**
 * Hides the selected columns, with the shapes lying in them, as one undoable column-width edit
 * (the reverse of ColumnWidthResizeAction).
 */
public final class HideColumnAction extends HiddenAttributeAction {

    public HideColumnAction(TFActivity activity, int action) {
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
        colModel.setHidden(range, true);

        // Each range of a multi-range selection has its shapes hidden and its own column span set
        // hidden.
        for (int i = 0; i < range.getRangeCount(); ++i) {
            CellRange rn = range.getRange(i);
            setShapesHidden(sheet, rn, true);
            colModel.setHidden(rn.firstCol, rn.lastCol, true);
        }

        edit.capturePostState();

        view.addUndoableEdit(edit);
        view.redo();

        showEditorPanel();

        return true;
    }
}
