/*
 * Copies a worksheet, either the one at a chosen index or the active sheet, then runs the save
 * callback, announces the sheet-list change and shows a toast with the sheet name. With an index,
 * the view's current sheet is made active again if the copy moved the active index away from it.
 * Without one, the view switches to the active sheet after the copy.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CopySheetAction extends LabeledEditorAction {

  public CopySheetAction(TFActivity act, int actionId, int msgId) {
    super(act, actionId, msgId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity act = getEditorActivity();
    EditorBookView view = act.getEditorBookView();
    CalcDocument doc = view.getCalcDocument();
    Object sel = getExtraSelected(params);
    String sheetname;
    if (sel instanceof Integer) {
      int pos = (Integer) sel;
      doc.copySheet(pos);
      sheetname = doc.getSheet(pos).name;
      int curpos = view.getWorkbook().getSheetIndex();
      if (curpos != doc.getActiveSheetIndex()) {
        doc.setActiveSheet(curpos);
      }
    } else {
      doc.copyActiveSheet();
      view.showSheet(doc.getActiveSheetIndex());
      sheetname = doc.getActiveSheet().name;
    }
    runSaveCallback(params);
    
    firePropertyChange(doc, "sheetListModified", null, null);

    act.showToastMessage(act.getString(R.string.calc_msg_sheet_copied, sheetname));
  }

}
