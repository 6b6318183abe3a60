/*
 * Records one chart change as an undoable edit. beforeChartAction takes the chart and every row of
 * its data sheet as the before state, and afterChartAction takes them again as the after state. It
 * then posts the pair to the editor's undo support and refreshes the slide. The two calls must
 * come in that order, since they share the pending edit in chartEdit. Subclasses supply the action
 * itself.
 */
package com.tf.thinkdroid.show.action;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.RowInfos;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calcchart.CalcChartListener2;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.edit.ShowChartDocEdit;

/**
 * Base of the show editor's chart actions: the chart module tells the action before and after it
 * changes a chart, and the change (the chart and the rows of its data sheet, when it has one)
 * becomes one undoable ShowChartDocEdit.
 */
public abstract class ChartAction extends ShowAction implements CalcChartListener2 {

    /**
     * Holds the edit that is open between beforeChartAction and afterChartAction; it is null when
     * no change is pending.
     */
    private ShowChartDocEdit chartEdit;

    public ChartAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    public void beforeChartAction(ChartDocument chart, SpreadsheetSheet sheet) {
        chartEdit = new ShowChartDocEdit((ShowEditorActivity) getShowActivity(), chart, sheet);
        // The before state is taken here, ahead of the chart module's change.
        chartEdit.preChartDoc = (ChartDocument) chart.cloneFor(null);
        chartEdit.preRows = copyRows(sheet);
    }

    @Override
    public void afterChartAction(ChartDocument chart) {
        // beforeChartAction runs first; without it there is nothing to record.
        if (chartEdit == null) {
            return;
        }
        chartEdit.postChartDoc = (ChartDocument) chart.cloneFor(null);
        // Rows are read from the sheet stored in the edit, because this callback gets only the
        // chart.
        chartEdit.postRows = copyRows(chartEdit.sheet);
        ((ShowEditorActivity) getShowActivity()).getUndoSupport().postEdit(chartEdit);
        // The edit is cleared so a later chart change starts a new one.
        chartEdit = null;
        notifySlideChanged();
    }

    /** A copy of each row of the sheet (none without a sheet), as ShowChartDocEdit puts back. */
    private static RowInfos copyRows(SpreadsheetSheet sheet) {
        RowInfos rows = new RowInfos();
        if (sheet != null) {
            // Scans the first to the last row inclusive and leaves out null rows, so a sheet with
            // rows 2 to 5 and row 3 empty gives three entries.
            for (int row = sheet.getFirstRow(), end = sheet.getLastRow(); row <= end; row++) {
                RowInfo info = sheet.getRow(row);
                if (info != null) {
                    rows.put(row, (RowInfo) info.clone());
                }
            }
        }
        return rows;
    }
}
