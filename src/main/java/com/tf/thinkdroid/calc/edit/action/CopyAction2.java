/*
 * Copies the current shapes or cells and publishes the result as clip data through a "copy"
 * property change. Without parameters it takes the selected shapes if there are any, and otherwise
 * the selected cell ranges. With parameters it copies only the single shape passed under the shape
 * key. Every path except the parameter path also writes to the system clipboard. All successful
 * paths end by deactivating the format painter, forwarding the paste-format command and showing a
 * confirmation toast.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.cvcalc.doc.util.TextUtil;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CopyAction2 extends EditorAction {

  public CopyAction2(TFActivity act, int actionId) {
    super(act, actionId);
  }
  
  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity act = getEditorActivity();
    if (!act.isFormulaInputEnabled()) {
      return;
    }
    ClipData2 copyData;
    if (params == null || params.size() == 0) {
      ShapeList shapeList = act.getSelectedShapes();
      if (shapeList != null) {
        // The selected shapes are wrapped in a new shape range and stored with the document and
        // sheet. That clip data becomes the clip holder's instance, and the shapes go to the
        // clipboard as an image.
        ShapeRange copiedShapeList = new ShapeRange(shapeList);
        EditorBookView bookView = getEditorActivity().getEditorBookView();
        CalcDocument doc = bookView.getCalcDocument();
        CalcSheet sheet = bookView.getWorkbook();
        copyData = new ClipData2(0, 0);
        copyData.setAttribute(2130706436, copiedShapeList);
        copyData.setAttribute(2130706433, doc);
        copyData.setAttribute(2130706434, sheet);
        ClipHolder.instance = copyData;
        getEditorActivity().copyImageToClipboard();
      } else {
        EditorBookView bookView = getEditorActivity().getEditorBookView();
        CalcDocument doc = bookView.getCalcDocument();
        CalcSheet sheet = bookView.getWorkbook();
        SelectionRange selection = sheet.getSelection();
        ActiveArea activeArea = sheet.autoFilter;
        // With an active auto filter, the rows it hides are dropped from the selection, so they
        // are neither copied nor sent as text.
        if (activeArea != null && activeArea.isActive()) {
          selection = RangeUtils.excludeHiddenRows(sheet, selection);
        }
        CellRange[] ranges = selection.getRanges();
        // The validator's result is passed to ClipData2 as its second argument.
        int copyDataType = SelectionValidator.validateSelection(sheet, ranges);
        copyData = new ClipData2(0, copyDataType);
        copyData.setAttribute(2130706435,
            RangeUtil.copyOf(ranges));
        copyData.setAttribute(2130706433, doc);
        copyData.setAttribute(2130706434, sheet);
        // Only the first range's text goes to the system clipboard, even when several ranges are
        // selected.
        getEditorActivity().copyTextToClipboard(
            TextUtil.getText(sheet, ranges[0]));
      }
    } else {
      Object selectedShape = params.get("thinkdroid.action.copy.shape");
      if (!(selectedShape instanceof IShape)) {
        return;
      }

      copyData = new ClipData2(0, 0);
      copyData.setAttribute(2130706436, selectedShape);
    }
    
    act.getEditorUiManager().formatPainter.deactivate();
    firePropertyChange(this, "copy", null, copyData);
    
    act.getEditorUiManager().forwardObjectCommand(R.id.calc_act_paste_format, false);
    act.showToastMessage(act.getString(R.string.msg_copy_completed));
  }
}
