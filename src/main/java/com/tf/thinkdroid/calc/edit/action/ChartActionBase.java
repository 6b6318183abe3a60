/*
 * Base for editor actions that change a chart and record the change as one undoable edit. A chart
 * routine calls beforeChartAction first. That call snapshots the chart into a ChartDocEdit kept in
 * chartEdit. afterChartAction then stores the after state, hands the edit to the book view and
 * refreshes the UI. The two calls must come in that order for each change, because the second one
 * reads the field the first one set.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.ChartDocEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.CalcChartListener2;
import com.tf.thinkdroid.common.app.TFActivity;

public abstract class ChartActionBase extends EditorAction
    implements CalcChartListener2
{

    /**
     * Set by beforeChartAction and cleared once afterChartAction has handed it to the view, so it
     * is null between changes.
     */
    private ChartDocEdit chartEdit;

    public ChartActionBase(TFActivity tfactivity, int i)
    {
        super(tfactivity, i);
    }

    @Override
    public void beforeChartAction(ChartDocument chartdocument, SpreadsheetSheet spreadsheetsheet)
    {
        CalcEditorActivity calceditoractivity = getEditorActivity();
        EditorBookView editorbookview = calceditoractivity.getEditorBookViewForEdit();
        // This undo() is paired with the redo() in afterChartAction, which runs after the edit is
        // added.
        editorbookview.undo();
        chartEdit = new ChartDocEdit(calceditoractivity, editorbookview.getWorkbook(), chartdocument);
        chartEdit.storeChartBeforeState();
    }

    @Override
    public void afterChartAction(ChartDocument chartdocument)
    {
        EditorBookView editorbookview = getEditorActivity().getEditorBookViewForEdit();
        chartEdit.storeAfterState();
        editorbookview.addUndoableEdit(chartEdit);
        editorbookview.redo();
        firePropertyChange(editorbookview.getWorkbook(), "shapeProperties", null, chartdocument);
        showEditorPanel();
        chartEdit = null;
    }
}
