package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;

import com.tf.spreadsheet.doc.util.NumberFormatter;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * OK button listener. It parses the entered size, checks it against the limits, and applies it or
 * reopens the dialog.
 */
final class SizeResizeAction$1 implements DialogInterface.OnClickListener {

  /** The enclosing instance. */
  final SizeResizeAction owner;

  
  /** Constructs the OK button listener.
   *@param sizeResizeAction the enclosing action
   */
  SizeResizeAction$1(SizeResizeAction sizeResizeAction) {
    this.owner = sizeResizeAction;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SizeResizeAction si = owner;
    try {
      // An empty field yields NaN, which skips applying any size.
      if (si.sizeView.inputField.getText().toString().equals("")) {
          si.size = Double.NaN;

      } else {
          new NumberFormatter();
          double rval = NumberFormatter.parse(String.valueOf(si.sizeView.inputField.getText().toString()));
          if (si.sizeRangeEnabled == false) {
              si.size = rval;
          } else if (si.minSize < rval || si.maxSize > rval) {
              CalcEditorActivity editorActivity = si.getEditorActivity();
              Resources resource = editorActivity.getResources();
              if (si.isRow) {
                  // Informs the user.
                  editorActivity.showToastMessage(
                                      resource.getText(R.string.calc_row_height_message).toString(),
                                      Gravity.CENTER);
              } else {
                  editorActivity.showToastMessage(
                                      resource.getText(R.string.calc_column_width_message).toString(),
                                      Gravity.CENTER);
              }
              // Shows dialog again and recalculate.
              si.showDialog(si.getEditorActivity());
              si.initSize();
              // -1 after reopening ensures the rejected value is not applied.
              si.size = -1;
          } else {
              si.size = rval;
          }
        }
      } catch (Exception e) {
        CalcEditorActivity editorActivity = si.getEditorActivity();
        Resources resource = editorActivity.getResources();
        editorActivity.showToastMessage(resource.getText(R.string.calc_row_col_size_error_message).toString(), Gravity.CENTER);
        si.showDialog(editorActivity);
        si.initSize();
        si.size = -1;
      }
      // Applies the changed size value to the selected rows or columns.
      if (si.size != -1 && !Double.isNaN(si.size)) {
          if (si.isRow) {
            SizeResizeAction.applyRowHeight(si, si.size);
          } else {
            SizeResizeAction.applyColumnWidth(si, si.size);
          }
      }
    }
}
