package com.tf.thinkdroid.show.undo.edit;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.RowInfos;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * {@link SUndoableEdit} that can undo chart-doc operations.
 */
public class ShowChartDocEdit extends SUndoableEdit {

    /**
     * The caller must set preChartDoc, postChartDoc, preRows and postRows before undo or redo
     * runs. The constructor leaves them null.
     */
    public ChartDocument srcChartDoc;
    public ChartDocument preChartDoc;
    public ChartDocument postChartDoc;
    public SpreadsheetSheet sheet;
    public RowInfos preRows;
    public RowInfos postRows;

    public ShowChartDocEdit(ShowEditorActivity activity, ChartDocument chartDoc, SpreadsheetSheet sheet) {
        super(activity);
        this.srcChartDoc = chartDoc;
        this.sheet = sheet; 
    }

    @Override
    public final void undo() {
        super.undo();
        
        preChartDoc.copyTo(srcChartDoc);
        if (sheet != null) {
            // Restores every row in the sheet's current row range, widened to the rows of the
            // snapshot, from the snapshot. Rows missing from the snapshot are set to null. Clones
            // are stored so later edits do not change the snapshot.
            for (int rowindex = Math.min(sheet.getFirstRow(), preRows.firstIndex()), rowend = Math.max(sheet.getLastRow(), preRows.lastIndex()); rowindex <= rowend; ++rowindex) {
            sheet.setRow(rowindex, preRows.get(rowindex) != null ? (RowInfo)preRows.get(rowindex).clone() : null);
            }
        }
    }

    @Override
    public final void redo() {
        super.redo();

        postChartDoc.copyTo(srcChartDoc);
        if (sheet != null) {
            for (int rowindex = Math.min(sheet.getFirstRow(), postRows.firstIndex()), rowend = Math.max(sheet.getLastRow(), postRows.lastIndex()); rowindex <= rowend; ++rowindex) {
            sheet.setRow(rowindex, postRows.get(rowindex) != null ? (RowInfo)postRows.get(rowindex).clone() : null);
            }
        }
    }

    @Override
    public final void release() {
        super.release();

        srcChartDoc = null;
        preChartDoc = null;
        postChartDoc = null;
        sheet = null;
        preRows = null;
        postRows = null;
    }

}
