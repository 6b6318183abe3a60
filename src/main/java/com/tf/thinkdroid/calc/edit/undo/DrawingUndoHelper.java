/*
 * Connects the drawing undo manager to the spreadsheet editor. attachToModel registers this helper
 * as a listener on a workbook's shape list and solver container and starts tracking the selected
 * shapes. Shape-list changes then become CalcShapeListEdit objects. Each edit passed to
 * addUndoEdit is wrapped together with a RememberCurrentSheetEdit in a CalcCompoundEdit and pushed
 * to the editor book view. detach undoes the registration, so it needs an earlier attach that set
 * drawingLayer. The nested edit classes keep form controls, chart registrations and the shape
 * selection display in step with the shapes they restore.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.UndoableEdit;
import com.tf.calc.doc.FormControl;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

public final class DrawingUndoHelper extends DrawingUndoManager {

    CalcEditorActivity activity;

    public DrawingUndoHelper(CalcEditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void addUndoEdit(UndoableEdit edit) {
        // The sheet-remembering edit is added after the shape edit. The compound is ended before
        // it is queued, so no later edit can join it.
        final CalcCompoundEdit calcCompoundEdit = new CalcCompoundEdit();
        calcCompoundEdit.addEdit(edit);

        // SHEET전환상태를 기억한다.
        calcCompoundEdit.addEdit(new RememberCurrentSheetEdit(this.activity.getEditorBookView()));
        calcCompoundEdit.end();

        this.activity.getEditorBookView().addUndoableEdit(calcCompoundEdit);
    }

    @Override
    public final void attachToCurrent() {
        final EditorBookView editorBookViewForEdit = this.activity.getEditorBookViewForEdit();
        final Cluster workbook = editorBookViewForEdit.getWorkbook();
        this.attachToModel(workbook);
    }

    @Override
    public final void attachToModel(final Cluster calcWorkbook) {
        // Stored so detach and recordSelectionChange can later reach the same shape list and
        // solver container.
        this.drawingLayer = calcWorkbook;

        final SolverContainer solverContainer = calcWorkbook.getSolverContainer();
        final ShapeList shapeList = calcWorkbook.getShapeList();
        shapeList.addChangeListener(this);
        solverContainer.addRuleListener(this);
        this.beginTracking(shapeList.getSelectedShapes());
    }

    public final void detach(final boolean recordSelection) {
        // The selection is recorded before this.selection is cleared, because
        // recordSelectionChange reads it as the pre-selection.
        if (recordSelection) {
            this.recordSelectionChange();
        }
        this.removeListeners();
        this.drawingLayer.getShapeList().removeChangeListener(this);
        this.drawingLayer.getSolverContainer().removeRuleListener(this);
        this.selection = null;
        // Ends the current compound edit so nothing more is added to it after detaching.
        this.compoundEdit.end();
    }

    @Override
    public final void detach() {
        this.detach(true);
    }

    @Override
    public final void recordSelectionChange() {
        final ShapeList shapeList = this.drawingLayer.getShapeList();
        // The pre-selection is the tracked selection; the post-selection is what the shape list
        // has selected now.
        this.compoundEdit.addEdit(new CalcSelectEdit(this, this.selection, shapeList.getSelectedShapes()));
    }

    @Override
    public final void onShapeListChanged(final ShapeListChangeEvent shapeListChangeEvent) {
        // Changes whose old shape carries the SKIP_UNDO property are dropped. Changes with no old
        // shape always pass through.
        if (shapeListChangeEvent.oldShape == null || shapeListChangeEvent.oldShape.get(IShape.SKIP_UNDO) == null) {
            super.onShapeListChanged(shapeListChangeEvent);
        }
    }

    @Override
    public final UndoableEdit createShapeListEdit(final ShapeListChangeEvent shapeListChangeEvent) {
        final CalcShapeListEdit calcShapeListEdit = new CalcShapeListEdit(this, shapeListChangeEvent);
        return calcShapeListEdit;
    }

    /**
     * Set only by attachToModel. It is transient, so it is left out of serialized state.
     */
    transient private Cluster drawingLayer;

    @Override
    public final Cluster getModel() {
        // Reads the workbook from the editor view on each call instead of returning drawingLayer.
        return this.activity.getEditorBookViewForEdit().getWorkbook();
    }

    public class CalcSelectEdit extends DrawingUndoManager.SelectEdit {

        final DrawingUndoHelper helper;

        public CalcSelectEdit(DrawingUndoHelper helper, ShapeRange preSelection, ShapeRange postSelection) {
            super(helper, preSelection, postSelection);
            this.helper = helper;
        }

        @Override
        public final void undo() {
            super.undo();
            // After the selection is restored, a shapeSelectionUpdate event is fired through the
            // activity and then recycled.
            final CVMutableEvent event = CVMutableEvent.create(this, "shapeSelectionUpdate", null, null);
            helper.activity.fireEvent(event);
            event.recycle();
        }

        @Override
        public final void redo() {
            super.redo();
            final CVMutableEvent event = CVMutableEvent.create(this, "shapeSelectionUpdate", null, null);
            helper.activity.fireEvent(event);
            event.recycle();
        }
    }

    public class CalcShapeListEdit extends DrawingUndoManager.ShapeListEdit implements SheetBound {

        final DrawingUndoHelper helper;

        @Override
        public final boolean isBoundTo(final SheetModel sheetModel) {
            // Bound to the sheet whose shape list is the source of the recorded change event.
            return sheetModel.getShapeList() == this.event.getSource();
        }

        public CalcShapeListEdit(final DrawingUndoHelper helper, final ShapeListChangeEvent shapeListChangeEvent) {
            super(shapeListChangeEvent);
            this.helper = helper;
        }

        private void removeHostControl() {
            final IShape oldShape = this.event.oldShape;
            // Only host-control shapes whose content is a FormControl affect the document's form
            // control list; other shapes are left alone.
            if (oldShape instanceof CVHostControlShape) {
                final ShapeContent content = ((CVHostControlShape) oldShape).getContent();
                if (content instanceof FormControl) {
                    this.helper.activity.getEditorBookView().getCalcDocument().formControls.remove((FormControl) content);
                }
            }
        }

        private void addHostControl() {
			final IShape oldShape = this.event.oldShape;
			if (oldShape instanceof CVHostControlShape) {
			    final ShapeContent content = ((CVHostControlShape) oldShape).getContent();
			    if (content instanceof FormControl) {
				    this.helper.activity.getEditorBookView().getCalcDocument().formControls.add((FormControl) content);
			    }
			}
		}

        @Override
        public final void undoRemove() {
            super.undoRemove();
            addHostControl();
            final IShape oldShape = this.event.oldShape;
            if (oldShape instanceof CVHostControlShape && ((CVHostControlShape) oldShape).getChartDocument() != null) {
                final ChartDocument chart = ((CVHostControlShape) oldShape).getChartDocument();
                if (chart.linkedIds != null) {
                    // Registers the restored chart again under each of its linked ids, so ids {3,
                    // 7} give two register calls. A null linkedIds array registers nothing.
                    for (final int i : chart.linkedIds) {
                        this.helper.activity.getEditorBookView().getCalcDocument().chartRegistry.register(i, chart);
                    }
                }
            }
        }

        @Override
        public final void undoInsert() {
            super.undoInsert();
            removeHostControl();
        }

        @Override
        public final void redoInsert() {
            super.redoInsert();
            addHostControl();
        }

        @Override
        public final void redoRemove() {
            super.redoRemove();
            // Mirrors undoRemove: the form control and the chart registration are removed along
            // with the shape.
            removeHostControl();
            final IShape oldShape = this.event.oldShape;
            if (oldShape instanceof CVHostControlShape && ((CVHostControlShape) oldShape).getChartDocument() != null) {
                final ChartDocument chart = ((CVHostControlShape) oldShape).getChartDocument();
                this.helper.activity.getEditorBookView().getCalcDocument().chartRegistry.unregister(chart);
            }
        }
    }
}
