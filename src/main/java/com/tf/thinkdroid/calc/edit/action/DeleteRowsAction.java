/*
 * Deletes the selected whole rows through the shared delete path with shift mode 4. It then lowers
 * the frozen row count by the number of frozen rows removed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 로우 삭제.
 */
public final class DeleteRowsAction extends AbstractInsDelAction {

  public DeleteRowsAction(TFActivity aContext, int actionId) {
    super(aContext, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    setSheet(getEditorActivity().getEditorBookView().getWorkbook());
    this.setShiftMode((byte) 4);
    try {
      if(false){
        throw new CircularRefException();
      }
      prepareInsert();
    } catch (CircularRefException e1) {
    }
  }
  
  @Override
  protected final void afterInsert(SelectionRange selection) {
    int shrinkNum = 0;
    int removeRowsNum = 0;
    
    if (doc.frozenRows > 0) {
      shrinkNum = doc.frozenRows;
      // A range wholly above the freeze edge counts in full, and one crossing it counts only the
      // rows before it. Example: with 5 frozen rows, deleting rows 3 to 8 removes 5 - 3 = 2,
      // leaving 3.
      for (int i = 0; i < selection.size(); i++) {
        CellRange exCell = selection.get(i);
        if (exCell.firstRow < shrinkNum) {
          if (exCell.lastRow < shrinkNum) {
            removeRowsNum += exCell.getRowCount();
          } else {
            removeRowsNum += shrinkNum - exCell.firstRow;
          }
        }
      }
      if (removeRowsNum > 0) {
        shrinkNum -= removeRowsNum;
        if (shrinkNum == 0) {
            // Removing all frozen rows still leaves one frozen, not zero.
            shrinkNum = 1;
        }
        doc.setFrozenRows(shrinkNum);
        doc.refreshRows(shrinkNum);
      }
    }
  }
}
