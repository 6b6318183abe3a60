/*
 * Moves to a referenced cell range. When the book view is not available, it moves the active
 * sheet's selection itself and scrolls to the range; otherwise it uses GoToCellAction's handling.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.action.GoToCellAction;
import com.tf.thinkdroid.calc.action.MoveSelectionAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RangeDataAction extends GoToCellAction {

  public RangeDataAction(TFActivity host, int actionId) {
    super(host, actionId);
  }

  @Override
  public final void selectReference(CellRange range) {

    BookView bookView = getCalcActivity().getBookView();
    if (!bookView.isAvailable()) {
      // move the selection on the active sheet directly
      SheetModel sm = bookView.getActiveSheet();
      MoveSelectionAction.moveSelection(sm, sm.getSelection(), range);
      // The scroll target is the range's top-left cell, and the last argument is passed as true.
      bookView.ensureCellVisible(range.firstRow, range.firstCol, true);
    } else {
      super.selectReference(range);
    }
  }
}
