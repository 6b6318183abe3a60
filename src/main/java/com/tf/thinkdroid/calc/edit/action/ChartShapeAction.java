/*
 * Changes the source data of the chart being edited to selectedRange. The new range is made an
 * absolute range group on the current sheet and applied with the chart's existing series
 * orientation and type. A ChartDocEdit stores the chart before and after, and the edit is added
 * between the view's undo() and redo(). When the data is too little for a bubble or surface chart,
 * the stored state is restored and the chart stays in editing. On success, chart editing ends, the
 * chart's own sheet is made active, the shape is selected and the sheet is shown again.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.ChartDocEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.ChartDataUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartShapeAction extends EditorAction {

    /**
     * Range set from outside before the action runs. If it is null, or no chart is being edited,
     * doIt does nothing.
     */
    public CellRange selectedRange;

    public ChartShapeAction(TFActivity activity, int action) {
        super(activity, action);
    }

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity ctx = getEditorActivity();
        final EditorBookView editorView = ctx.getEditorBookViewForEdit();

        if (!editorView.isEditingChart() || selectedRange == null) {
            return;
        }

        CVHostControlShape controlShape = editorView.currentEditingChartShape;
        CalcChartDoc chart = (CalcChartDoc) controlShape.getHostControl();

        CalcDocument book = editorView.getCalcDocument();
        SpreadsheetSheet spSheet = chart.sheet;
        SheetModel sheet = editorView.getWorkbook();
        RangeGroup rangeGroup = new RangeGroup(
            sheet.getSheetIndex(), selectedRange);

        // The range group is marked absolute before it is handed to applySourceRange.
        rangeGroup.setAbsolute(true);

        // Orientation and chart type are read from the chart before the change, so the new range
        // keeps both.
        boolean isByRow = ChartLabelUtil.isSeriesByRow(book, chart);
        byte chartType = ChartTypeUtil.getChartType(chart.chart);

        editorView.undo();

        ChartDocEdit edit = new ChartDocEdit(ctx, spSheet, chart.chart);
        edit.storeChartBeforeState();

        // prepareChartUpdate is called before the source range changes, and updateChart is called
        // after it succeeds.
        sheet.prepareChartUpdate();

        try {
            ChartDataUtil.applySourceRange(chart, sheet, rangeGroup, isByRow, chartType);
        } catch (InsufficientBubbleDataException e) {
            // Too little data: the chart gets its old series back, the update begun above ends and
            // the chart's range stays being picked.
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            edit.undo();
            editorView.redo();
            return;
        } catch (InsufficientSurfaceDataException e) {
            // Handled the same as the bubble case: log, restore through edit.undo(), close the
            // bracket and return, leaving the chart in editing.
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            edit.undo();
            editorView.redo();
            return;
        }

        sheet.updateChart(chart);

        edit.storeAfterState();

        editorView.addUndoableEdit(edit);
        editorView.redo();
        // Clearing the editing shape ends chart editing only after the edit is recorded.
        editorView.setCurrentEditingChartShape(null);

        // The chart may live on a sheet other than the one being viewed. In that case its own
        // sheet is made active before the update event and showSheet.
        if (spSheet != sheet) {
            book.setActiveSheet(spSheet.getSheetIndex());
        }
        
        firePropertyChange(spSheet, "shapeProperties", null, chart);

        // The chart shape stays selected once editing ends, and a selection-update event tells
        // listeners.
        controlShape.setSelected(true);
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
        editorView.showSheet(book.getActiveSheetIndex());
        showEditorPanel();
    }

}
