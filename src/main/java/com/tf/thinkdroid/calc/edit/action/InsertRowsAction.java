/*
 * Runs a base-class insert with shift mode 1 on the edited sheet. afterInsert then widens the
 * frozen columns when the selection starts left of the frozen boundary.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Insert rows action.
 * 
 */
public final class InsertRowsAction extends AbstractInsDelAction {

    /**
     * Creates an action.
     * 
     * @param act
     *            the activity that contains the action.
     * @param id
     *            the action ID.
     */
    public InsertRowsAction(TFActivity act, int id) {
        super(act, id);
    }

    /**
     * Inserts rows.
     */
    @Override
    protected void doIt(ActionParams params) {
        EditorBookView bookView = getEditorActivity().getEditorBookView();
        setSheet(bookView.getWorkbook());
        setShiftMode((byte) 1);

        try {
            // A CircularRefException is dropped silently here; other runtime exceptions propagate.
            prepareInsert();
        } catch (CircularRefException e) {
        }
    }

    @Override
    protected void afterInsert(SelectionRange sel) {
        int left;
        int offset;
        // Example: with 2 frozen columns and a selected range starting at column 1 that is 3
        // columns wide, the offset is 3, so the frozen columns and the left column both become 5.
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
    }
}
