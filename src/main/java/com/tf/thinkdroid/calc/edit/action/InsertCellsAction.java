/*
 * Inserts cells, rows or columns at the selection, depending on which of four items the user picks
 * from a list dialog. doIt only shows the dialog with this object as its click listener. onClick
 * maps the picked item to a shift mode, hands sheet and mode to the base class and runs
 * prepareInsert. The base class is then expected to call afterInsert with the selection. For
 * whole-row or whole-column inserts that touch a frozen area, afterInsert widens the frozen panes.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Insert cells action.
 * 
 */
public final class InsertCellsAction extends AbstractInsDelAction implements DialogInterface.OnClickListener {

    /**
     * Creates an action.
     * 
     * @param act
     *            the activity that contains the action.
     * @param actionID
     *            the action ID.
     */
    public InsertCellsAction(TFActivity act, int actionID) {
        super(act, actionID);
    }

    /**
     * The item order here fixes the indexes that onClick maps to shift modes.
     */
    protected void doIt(ActionParams params) {
        Activity act = getEditorActivity();
        Resources res = act.getResources();

        String[] items = new String[] { res.getString(R.string.calc_shift_cells_right),
                res.getString(R.string.calc_shift_cells_down),
                res.getString(R.string.calc_entire_row), res.getString(R.string.calc_entire_column) };
        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        builder.setTitle(R.string.calc_insert);
        builder.setItems(items, this);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Item 0 (shift right) maps to mode 3, item 1 (shift down) to mode 2, item 2 (entire row) to
     * mode 0, and any other index (entire column) to mode 1.
     */
    public void onClick(DialogInterface dialog, int which) {
        byte shiftType;

        // maps the chosen list item to the insert type
        switch (which) {
            case 0:
                shiftType = 3;
                break;
            case 1:
                shiftType = 2;
                break;
            case 2:
                shiftType = 0;
                break;
            default:
                shiftType = 1;
                break;
        }

        CalcEditorActivity editor = this.getEditorActivity();
        EditorBookView view = editor.getEditorBookView();
        setSheet(view.getWorkbook());
        setShiftMode(shiftType);

        // Insert failures are logged and not rethrown; the dialog is dismissed in every case.
        try {
            prepareInsert();
        }
        catch (CircularRefException cie) {
            CalcLog.error("circular exception", cie);
        } catch (RuntimeException ex) {
            CalcLog.error("unexpected exception", ex);
        }finally{
            dialog.dismiss();
        }
    }

    @Override
    protected void afterInsert(SelectionRange sel) {
        int left;
        int offset;
        // Mode 0 grows the frozen rows by the row count of every selected range that starts above
        // the frozen boundary. For example, with 3 frozen rows and a range on rows 1 to 2, the
        // offset is 2, so the frozen rows and the top row both become 5. Mode 1 does the same for
        // columns; modes 2 and 3 leave the panes unchanged.
        switch (shiftMode) {
            case 0:
                if (doc.frozenRows > 0) {
                    offset = 0;
                    left = doc.frozenRows;
                    for(int i=0;i<sel.getRangeCount();i++){
                        CellRange r = sel.getRange(i);
                        if(r.firstRow < left){
                            offset += r.getRowCount();
                        }
                    }
                    if (offset > 0) {
                        doc.setFrozenRows(left+offset);
                        doc.setTopRow(offset + left);
                    }
                }
                break;
            case 1:
                if (doc.frozenColumns > 0) {
                    offset = 0;
                    left = doc.frozenColumns;
                    for(int i=0;i<sel.getRangeCount();i++){
                        CellRange r = sel.getRange(i);
                        if(r.firstCol < left){
                            offset += r.getColumnCount();
                        }
                    }

                    if (offset > 0) {
                        doc.setFrozenColumns(left+offset);
                        doc.setLeftColumn(offset + left);
                    }
                }
                break;
            default:
                break;
        }
    }
}
