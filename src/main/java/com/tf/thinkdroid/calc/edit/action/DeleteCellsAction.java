/*
 * Asks the user how to delete the selected cells through a four-item dialog, then runs the shared
 * delete with the chosen shift mode. The answer arrives in onClick, which sets the sheet and shift
 * mode before prepareInsert. afterInsert shrinks frozen panes when whole rows or columns were
 * removed.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * shift하는 방식을 물어보고 shift.
 */
public final class DeleteCellsAction extends AbstractInsDelAction implements
    DialogInterface.OnClickListener{

  public DeleteCellsAction(TFActivity aContext, int actionId) {
    super(aContext, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    Activity editorActivity = getEditorActivity();
    Resources res = editorActivity.getResources();
    String s1 = res.getString(R.string.calc_shift_cells_left);
    String s2 = res.getString(R.string.calc_shift_cells_up);
    String s3 = res.getString(R.string.calc_entire_row);
    String s4 = res.getString(R.string.calc_entire_column);

    // The order of these options is the order onClick maps by index.
    String[] options = new String[]{s1, s2, s3, s4};

    AlertDialog.Builder builder = new AlertDialog.Builder(editorActivity);
    builder.setTitle(R.string.calc_delete);
    builder.setItems(options, this);
    builder.create().show();
  }

  /**
   * 다이얼로그에서 물어봤던 shiftmode가 지정되었을때.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    byte type = 4;

    // Dialog index to shift mode: 0 gives 7 (shift left), 1 gives 6 (shift up), 2 gives 4 (entire
    // rows), and anything else gives 5 (entire columns).
    switch (which) {
      case 0:
        type = 7;
        break;
      case 1:
        type = 6;
        break;
      case 2:
        type = 4;
        break;
      default:
        type = 5;
        break;
    }
    // The sheet and shift mode are both set before prepareInsert runs.
    setSheet(getEditorActivity().getEditorBookView().getWorkbook());
    this.setShiftMode(type);
    try {
      if(false){
        throw new CircularRefException();
      }
      prepareInsert();
    } catch (CircularRefException e1) {
      CalcLog.error("circular exception", e1);
    } catch (RuntimeException e) {
      // Runtime failures are logged rather than rethrown, and the finally block closes the dialog
      // either way.
      CalcLog.error("unexpected exception", e);
    } finally {
      dialog.dismiss();
    }
  }
  
  @Override
  protected final void afterInsert(SelectionRange selection) {
    int shrinkNum = 0;
    int removeRowsNum = 0;
    
    // Only whole-column (5) and whole-row (4) deletes touch the frozen panes; cell shifts leave
    // them alone.
    switch (this.shiftMode) {
      case 5:
        if (doc.frozenColumns > 0) {
          shrinkNum = doc.frozenColumns;
          // Counts removed columns inside the frozen area. A range wholly inside adds its width,
          // and one that starts inside and runs past adds only the part before the frozen edge.
          // Example: with 3 frozen columns, deleting columns 1 to 5 adds 3 - 1 = 2, leaving 1
          // frozen.
          for (int i = 0; i < selection.size(); i++) {
            CellRange exCell = selection.get(i);
            if (exCell.firstCol < shrinkNum) {
              if (exCell.lastCol < shrinkNum) {
                removeRowsNum += exCell.getColumnCount();
              } else {
                removeRowsNum += shrinkNum - exCell.firstCol;
              }
            }
          }
          if (removeRowsNum > 0) {
            shrinkNum -= removeRowsNum;
            // When every frozen column was removed, the freeze is kept at one column instead of
            // zero.
            if (shrinkNum == 0) {
                shrinkNum = 1;
            }
            
            doc.setFrozenColumns(shrinkNum);
            doc.refreshColumns(shrinkNum);
          }
        }
      break;
    
      case 4:
        if (doc.frozenRows > 0) {
          shrinkNum = doc.frozenRows;
          // Same count for rows: with 4 frozen rows, deleting rows 0 to 1 adds 2 and leaves 2
          // frozen.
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
                shrinkNum = 1;
            }
            doc.setFrozenRows(shrinkNum);
            doc.refreshRows(shrinkNum);
          }
        }
        break;
        
    default:
      break;
    }
  }
}
