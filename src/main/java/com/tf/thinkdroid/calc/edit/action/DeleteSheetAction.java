/*
 * Removes a sheet from view only while at least two sheets are visible, and reports the result by
 * toast. The target is the Integer passed as the selected extra, or the active sheet when none is
 * given. The active sheet is hidden, and the next visible sheet after it, wrapping around, becomes
 * active. Any other target sheet is made active instead. Both paths then run the save callback and
 * fire sheetListModified.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.calc.doc.CalcDocument;

public final class DeleteSheetAction extends LabeledEditorAction {
  
  public DeleteSheetAction(TFActivity aContext, int actionId, int actionGroup) {
    super(aContext, actionId, actionGroup);
  }
  
  /** {@inheritDoc} */
  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity activity = getEditorActivity();
    EditorBookView bookView = activity.getEditorBookView();
    CalcDocument calcDoc = bookView.getCalcDocument();
    
    int sheetCount = calcDoc.getSheetCount();
    int visibleSheetCount = sheetCount;
    for (int i = 0; i < sheetCount; i++) {
      if (calcDoc.getSheet(i).isHidden()) {
        visibleSheetCount--;
      }
    }
    
    // With one or no visible sheet, the action stops with a message and changes nothing.
    if (visibleSheetCount <= 1) {
      activity.showToastMessage(activity.getString(R.string.calc_msg_need_visible_sheet));
      return;
    }
    
    String sheetName;
    Object activeSheet = getExtraSelected(params);
    int activeSheetIndex = calcDoc.getActiveSheetIndex();
    int sheetIndex = activeSheetIndex;
    
    if (activeSheet instanceof Integer) {
      sheetIndex = ((Integer)activeSheet).intValue();
    }
    
    if (sheetIndex == activeSheetIndex) {
      //현재 active sheet를 삭제하는 경우.
      //현재 active sheet를 숨기고 다른 active sheet를 사용하게 한다.
      sheetName = calcDoc.getActiveSheet().getName();
      // Undo history for this sheet is cleared before it is hidden.
      activity.bookUndoState.clear(calcDoc.getActiveSheet());
      showEditorPanel();
      calcDoc.getActiveSheet().setHidden(true);
      int nextIndex = activeSheetIndex;
      // Steps forward from the hidden sheet and wraps around: with 4 sheets, active sheet 2 and
      // sheet 3 hidden, it tries 3 and then stops at 0.
      for (int i = 1; i < sheetCount && calcDoc.getSheet(nextIndex).isHidden(); i++) {
        nextIndex = (activeSheetIndex + i) % sheetCount;
      }
      calcDoc.setActiveSheet(nextIndex);
      bookView.showSheet(calcDoc.getActiveSheetIndex());
    } else {
      //inactive sheet를 삭제하는 경우
      sheetName = calcDoc.getSheet(sheetIndex).getName();
      calcDoc.setActiveSheet(sheetIndex);
    }
    
    runSaveCallback(params);
    
    firePropertyChange(calcDoc, "sheetListModified", null, null);
    
    activity.showToastMessage(activity.getString(R.string.calc_msg_sheet_deleted, sheetName));
  }
}
