/*
 * Inserts a chart built from the active selected range into the sheet being edited and opens the
 * editor panel for it. doIt acts only when the parameters carry an extra intent. doInsertChart
 * places a new chart model at default bounds derived from the view size, inserts it through
 * ChartActions with the drawing undo manager, and then applies the selection as its data source.
 * It finishes by firing a shape selection event and refreshing the popup controller.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.Rectangle;
import android.content.Intent;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.calcchart.util.ChartDataUtil;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * a action that add a chart to the sheet.
 * 
 */
public final class InsertChartAction
        extends EditorAction {
    /**
     * Creates an action instance.
     * 
     * @param activity
     *            an activity contains this action.
     */
    public InsertChartAction(TFActivity activity, int id, ConditionRegistry conditionRegistry) {
        // The action is gated by the condition controllers registered under keys 10 and 33.
        super(activity, id, new ConditionController[] {
				conditionRegistry.getController(10),
				conditionRegistry.getController(33)
		});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doIt(ActionParams params) {
        Intent inter = Action2.getExtraIntent(params);
        if (inter != null) {
            doInsertChart(params);
        }
    }

    /**
     * add a chart to the sheet and shows the editor.
     */
    private void doInsertChart(ActionParams params) {
        CalcEditorActivity editorActivity = getEditorActivity();
        EditorBookView bookView = editorActivity.getEditorBookViewForEdit();
        CalcSheet book = bookView.getWorkbook();
        // Default pixel bounds come from the view's width and height and are converted to cell
        // bounds for the initial placement.
        Rectangle bounds = ChartActions.getDefaultBounds(bookView.getWidth(), bookView.getHeight());
        CalcChartDoc chartModel = new CalcChartDoc(book);
        CellBounds2 cellBounds = bookView.rectToCell(bounds);
        ChartActions.insertChart(
                params, // an action related parameters
                book, // the sheet being edited
                chartModel,
                book,
                editorActivity.getDrawingUndoManager(), // an undo manager
                cellBounds); // initial cellBounds
        // Its data: the selected cells, laid out as the apply of a chart's data range does.
        CellRange range = book.getSelection().getActiveRange();
        // The data range is marked absolute and tied to the sheet's own index.
        RangeGroup rangeGroup = new RangeGroup(book.getSheetIndex(), range);
        rangeGroup.setAbsolute(true);
        try {
            // Row or column series orientation is worked out from the range itself. If the data
            // cannot fill a bubble or surface chart, the error is logged and the inserted chart
            // keeps its initial data.
            ChartDataUtil.applySourceRange(chartModel, book, rangeGroup,
                    ChartLabelUtil.isSeriesByRow(book.getBook(), chartModel.chart, book, range),
                    ChartTypeUtil.getChartType(chartModel.chart));
        } catch (InsufficientBubbleDataException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } catch (InsufficientSurfaceDataException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        editorActivity.fireEvent(CVMutableEvent.create(this, "shapeSelectionUpdate", null,
                this));

        showEditorPanel();
        editorActivity.getEditorUiManager().spopupController.refresh();
    }
}
