/*
 * Applies the alignment code fixed at construction either to the selected cells or, when shapes
 * are selected, to the text boxes of those shapes. For cells, a case builds a GeneralCEdit over
 * the selection, saves the before state, changes the cells, ends the edit and adds it to the
 * editor view's undo stack. Code 7 instead sets a flag through a CellStyleApplier and then
 * autofits rows. For shapes, each text box is cloned, the clone's horizontal or vertical alignment
 * is set, and the clone is put back on the shape. All of this runs between the drawing undo
 * manager's attach and commit calls. Exceptions are logged only in debug builds, and the editor
 * panel is shown afterwards in either case.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.DebugLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.cvcalc.doc.util.SelectionHelper;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AlignmentAction extends EditorAction {

    /**
     * Alignment code read by doIt. Codes 0–2 go to horizontal alignment, 3–5 go to
     * applyCellStyleIndex for cells or to vertical alignment for shapes, and 7 goes to the wrap
     * path for cells only.
     */
    private int alignment;

    public AlignmentAction(TFActivity activity, int id, int alignment, ConditionRegistry registry) {
        super(activity, id, new ConditionController[] {
            registry.getController(7),
            registry.getController(20)
        });

        this.alignment = alignment;
    }

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity ctx = getEditorActivity();
        // A null list sends the change to the cell selection; a non-null list means only the
        // shapes' text boxes are edited.
        final ShapeList shapeList = ctx.getSelectedShapes();

        try {
            if (shapeList == null) {
                CalcSheet book = ctx.getEditorBookViewForEdit().getWorkbook();
                int type = alignment;
                final EditorBookView editorView = ctx.getEditorBookView();
                GeneralCEdit edit;

                // undo() here pairs with the redo() that each case calls after adding its edit,
                // the same bracket the other actions in this package put around an edit.
                editorView.undo();

                switch (type) {
                    case 0: {
                        // Every case keeps the same order: prepare, saveBeforeState, change the
                        // cells, end, addUndoableEdit, redo. Saving the before state after the
                        // change would leave undo nothing to restore.
                        edit = new GeneralCEdit(ctx, "Left Alignment", book, book.getSelection().copy());

                        edit.prepare();
                        edit.saveBeforeState();

                        book.applyHorizontalAlignment(8388608);
                        edit.end();

                        editorView.addUndoableEdit(edit);
                        editorView.redo();
                        break;
                    }
                    case 1: {
                        edit = new GeneralCEdit(ctx, "Middle Alignment", book, book.getSelection().copy());

                        edit.prepare();
                        edit.saveBeforeState();

                        book.applyHorizontalAlignment(16777216);
                        edit.end();

                        editorView.addUndoableEdit(edit);
                        editorView.redo();
                        break;
                    }
                    case 2: {
                        edit = new GeneralCEdit(ctx, "Right Alignment", book, book.getSelection().copy());

                        edit.prepare();
                        edit.saveBeforeState();

                        book.applyHorizontalAlignment(33554432);
                        edit.end();

                        editorView.addUndoableEdit(edit);
                        editorView.redo();
                        break;
                    }
                    case 3: {
                        edit = new GeneralCEdit(ctx, "VTop Alignment", book, book.getSelection().copy());

                        edit.prepare();
                        edit.saveBeforeState();

                        // Cases 3–5 pass their code to CellEditActions.applyCellStyleIndex rather
                        // than to applyHorizontalAlignment.
                        CellEditActions.applyCellStyleIndex(ctx, book, 0);
                        edit.end();

                        editorView.addUndoableEdit(edit);
                        editorView.redo();
                        break;
                    }
                    case 4: {
                        edit = new GeneralCEdit(ctx, "VCenter Alignment", book, book.getSelection().copy());

                        edit.prepare();
                        edit.saveBeforeState();

                        CellEditActions.applyCellStyleIndex(ctx, book, 524288);
                        edit.end();

                        editorView.addUndoableEdit(edit);
                        editorView.redo();
                        break;
                    }
                    case 5: {
                        edit = new GeneralCEdit(ctx, "Bottom Alignment", book, book.getSelection().copy());

                        edit.prepare();
                        edit.saveBeforeState();

                        CellEditActions.applyCellStyleIndex(ctx, book, 1048576);
                        edit.end();

                        editorView.addUndoableEdit(edit);
                        editorView.redo();
                        break;
                    }
                    case 7: {
                        edit = new GeneralCEdit(ctx, "Wrap Alignment", book, book.getSelection().copy());

                        edit.prepare();
                        edit.saveBeforeState();

                        boolean applyRow = false;
                        SelectionHelper helper = new SelectionHelper(book.getWorkbook());
                        helper.collect();

                        // applyRow is set only when SelectionHelper, after collect(), reports
                        // selection type 0.
                        if(helper.selectionType == 0) {
                            applyRow = true;
                        }

                        CellStyleApplier styleApplier = new CellStyleApplier(book);

                        // The only true flag is the ninth argument. applyRow goes in tenth, and
                        // every other argument is false or zero.
                        styleApplier.setAlignment(false,
                            0,
                            false, (byte) 0,
                            false, 0,
                            false,
                            false, true,
                            applyRow,
                            false,
                            false,
                            false,
                            (short) 0);

                        styleApplier.applyToSelection();

                        // Both the cellData event and the autofit-row action run before
                        // edit.end(), so they fall inside this edit's bracket.
                        CellEditActions.firePropertyChange(ctx, book, "cellData", null, null);
                        ctx.doAction(R.id.calc_act_autofit_row, null);

                        edit.end();

                        editorView.addUndoableEdit(edit);
                        editorView.redo();
                        
                        // A relayout is done only when headers are shown.
                        if (book.isShowHeaders()) {
                            editorView.relayout();
                        }

                        break;
                    }
                }
            } else {
                int type = alignment;

                // Every setClientTextbox in the loop happens between attachToCurrent and detach,
                // and commitEdits then commits them together.
                DrawingUndoManager undoManager = ctx.getDrawingUndoManager();
                undoManager.attachToCurrent();
                
                int count = shapeList.getShapeCount();

                for (int i = 0; i < count; ++i) {
                    IShape sh = shapeList.getShape(i);
                    ClientTextBox ctb = (ClientTextBox) sh.getClientTextbox();

                    // shapes without text are skipped
                    if (ctb == null || ctb.text == null) {
                        continue;
                    }

                    int align = -1;
                    // The alignment is written to a clone, which then replaces the shape's box
                    // through setClientTextbox.
                    ClientTextBox clone = (ClientTextBox) ctb.clone();
                    switch (type) {
                        case 0:
                            align = 8388608;
                            clone.horizontalAlignment = 8388608;
                            break;

                        case 1:
                            align = 16777216;
                            clone.horizontalAlignment = 16777216;
                            break;

                        case 2:
                            align = 33554432;
                            clone.horizontalAlignment = 33554432;
                            break;

                        case 3:
                            align = 0;
                            clone.verticalAlignment = 0;
                            break;

                        case 4:
                            align = 524288;
                            clone.verticalAlignment = 524288;
                            break;

                        case 5:
                            align = 1048576;
                            clone.verticalAlignment = 1048576;
                            break;
                    }
                    sh.setClientTextbox(clone);

                    // The popup is refreshed once for each shape that has text.
                    ctx.getEditorUiManager().spopupController.refresh();
                }
                
                undoManager.detach();
                undoManager.commitEdits();
            }
        } catch (Exception e) {
            // Outside debug builds the exception is swallowed, and control still reaches
            // showEditorPanel.
            if (DebugLog.isDebug()) {
                CalcLog.error("error on changing align properties", e);
            }
        }

        showEditorPanel();

        // The wrap path refreshes the popup again once the panel is shown.
        if (alignment == 7) {
            ctx.getEditorUiManager().spopupController.refresh();
        }
    }

}
