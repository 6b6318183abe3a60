/*
 * Autofits the selected columns as one undoable change: a ColWidthResizeEdit captures widths
 * before and after CloneAutoFitter runs over the selection, and the edit is added to the editor
 * view. An autofit property change is fired afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.CloneAutoFitter;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Records the selection's column widths, autofits columns and adds one undoable edit.
 */
public final class AutofitColumnAction extends EditorAction {

    public AutofitColumnAction(TFActivity activity, int action) {
        super(activity, action);
    }

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity sheetView = getEditorActivity();
        EditorBookView editorView = sheetView.getEditorBookViewForEdit();
        CalcDocument calcDocumentModel = editorView.getCalcDocument();
        CalcSheet sheet = editorView.getWorkbook();

        SelectionRange selection = sheet.getSelection();
        // The column edit is given the selection's column range, matching the column autofit done below.
        ColWidthResizeEdit used = new ColWidthResizeEdit(
                sheetView, sheet, selection, selection.getBounds().firstCol, selection.getBounds().lastCol);
        used.capturePreState();
        
        // The selection is turned into a range group for the current sheet index. The second false
        // argument is passed both to the constructor and to applyAutoFit.
        new CloneAutoFitter(calcDocumentModel, false).applyAutoFit(sheet.getSelection().toRangeGroup(sheet.getSheetIndex()), false);
        
        used.capturePostState();
        editorView.addUndoableEdit(used);

        showEditorPanel();
        // Listeners get an autofit event on the sheet once the edit is on the undo stack.
        firePropertyChange(sheet, "autofit", null, null);
    }


}
