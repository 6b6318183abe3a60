/*
 * Puts the active sheet's selected range into the clip holder as clip data, after clearing any
 * previous clipboard copy. It then refreshes the selection state and one UI controller. The action
 * runs only while isEnabled allows it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CopyRangeAction extends EditorAction {

  public CopyRangeAction(TFActivity act, int actionId) {
    super(act, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    if (!isEnabled()) {
      return;
    }
    CalcEditorActivity act = getEditorActivity();
    act.clearClipboardCopy();
    CalcDocument doc = (CalcDocument)act.getBook();
    CalcSheet sheet = (CalcSheet)doc.getActiveSheet();
    SelectionRange selection = sheet.getSelection();
    // Once isEnabled has passed, this array holds at most one range.
    CellRange[] copyRange = selection.getRanges();
    int copyDataType = SelectionValidator.validateSelection(sheet, copyRange);
    ClipData2 clipData = new ClipData2(2, copyDataType);
    clipData.setAttribute(2130706435, RangeUtil.copyOf(copyRange));
    clipData.setAttribute(2130706433, doc);
    clipData.setAttribute(2130706434, sheet);
    ClipHolder.instance = clipData;
    
    act.refreshSelectionState();
    
    act.getUIStateManager().getController(34).update();
  }
  
  @Override
  public final boolean isEnabled() {
    // Example: a two-range multi-selection gives a length of 2, so the action is disabled and doIt
    // returns without copying; a single range gives 1 and passes.
    return (getEditorActivity().getBook().getActiveSheet().getSelection().getRanges().length <= 1);
  }
}
