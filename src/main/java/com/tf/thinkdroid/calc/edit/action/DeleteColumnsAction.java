/*
 * Deletes the selected whole columns through the shared delete path with shift mode 5. It then
 * lowers the frozen column count by the number of frozen columns removed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 컬럼 삭제.
 */
public final class DeleteColumnsAction extends AbstractInsDelAction {

  public DeleteColumnsAction(TFActivity aContext, int actionId) {
    super(aContext, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    setSheet(getEditorActivity().getEditorBookView().getWorkbook());
    this.setShiftMode((byte) 5);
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
    int removeColumnsNum = 0;
    
    if (doc.frozenColumns > 0) {
      shrinkNum = doc.frozenColumns;
      // A range wholly left of the freeze edge counts in full, and one crossing it counts only the
      // columns before it. Example: with 2 frozen columns, deleting columns 1 to 4 removes 1,
      // leaving 1.
      for (int i = 0; i < selection.size(); i++) {
        CellRange exCell = selection.get(i);
        if (exCell.firstCol < shrinkNum) {
          if (exCell.lastCol < shrinkNum) {
            removeColumnsNum += exCell.getColumnCount();
          } else {
            removeColumnsNum += shrinkNum - exCell.firstCol;
          }
        }
      }
      if (removeColumnsNum > 0) {
        shrinkNum -= removeColumnsNum;
        // Removing all frozen columns still leaves one frozen, not zero.
        if (shrinkNum == 0) {
            shrinkNum = 1;
        }
        doc.setFrozenColumns(shrinkNum);
        doc.refreshColumns(shrinkNum);
      }
    }
  }
}
