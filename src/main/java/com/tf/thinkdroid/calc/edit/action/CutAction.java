/*
 * Cuts selected shapes or cells and publishes the result as clip data through a "cut" property
 * change. A protected sheet with a locked selection blocks the cut, unless objects are editable
 * and shapes are selected. Without parameters, selected shapes are copied as an image, removed
 * from the sheet under the drawing undo manager and held as clip data. If no shapes are selected,
 * the selected cells become clip data and their text goes to the clipboard. With parameters, only
 * a ShapeList under the shape key is cut. Every path that cuts then forwards the paste-format
 * command and refreshes the selection state.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CutAction extends EditorAction {

  public CutAction(TFActivity act, int actionId) {
    super(act, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity act = getEditorActivity();
    if (!act.isFormulaInputEnabled()) {
      return;
    }
    EditorBookView view = act.getEditorBookView();
    CalcDocument doc = view.getCalcDocument();
    CalcSheet workbook = view.getWorkbook();
    SelectionRange sel = workbook.getSelection();
    EditorControllerHub controller = act.getSheetTouchHandler();
    if (controller != null
          && controller.isProtected()
          && getEditorActivity().getEditorBookView().getWorkbook().protection.isLocked(sel.getBounds())) {
      // Shape cutting is still allowed on a protected, locked selection when the handler permits
      // object editing.
      if (controller.canEditObjects() && act.getSelectedShapes() != null) {
        // do nothing; fall through and do cut shapes 
      } else {
        // error message and bail
        act.showToastMessage(act.getString(R.string.calc_msg_protected_alert_toast_message));
        return;
      }
    }
    ClipData2 clipData;
    if (params == null || params.size() == 0) {
      ShapeList shapeList = act.getSelectedShapes();
      if (shapeList != null) {
        CalcEditorActivity CEA = getEditorActivity();
        CEA.copyImageToClipboard();
        view = CEA.getEditorBookView();
        doc = view.getCalcDocument();
        workbook = view.getWorkbook();
        DrawingUndoManager um2 = CEA.getDrawingUndoManager();
        
        // The removal loop walks this new range, not the selection list, so deselecting and
        // removing shapes does not change what is iterated.
        ShapeList copiedShapeList = new ShapeRange();
        int cnt = shapeList.getShapeCount();
        for (int i = 0; i < cnt; i++) {
          copiedShapeList.addShape(shapeList.getShape(i));
        }
        clipData = new ClipData2(1, 0);
        clipData.setAttribute(2130706436, copiedShapeList);
        clipData.setAttribute(2130706433, doc);
        clipData.setAttribute(2130706434, workbook);
        // Shape removals sit between attachToCurrent and detach followed by commitEdits on the
        // drawing undo manager; keep any added shape changes inside that bracket.
        um2.attachToCurrent();
        ShapeList shapes = workbook.getShapes();
        cnt = copiedShapeList.getShapeCount();
        for (int i = 0; i < cnt; i++) {
          IShape shape = copiedShapeList.getShape(i);
          shape.setSelected(false);
          shapes.removeShape(shape);
          // When a chart is being edited and the removed shape hosts ActiveCellEdit content, the
          // view's current editing chart shape is cleared.
          if (view.isEditingChart()) {
            if (shape instanceof CVHostControlShape) {
              ShapeContent sc = ((CVHostControlShape) shape).getContent();
              if (sc != null) {
                if (sc instanceof ActiveCellEdit)
                  view.setCurrentEditingChartShape(null);
              }
            }
          }
        }

        firePropertyChange(this, "shapeSelectionUpdate", null, null);
        um2.detach();
        um2.commitEdits();
        ClipHolder.instance = clipData;
        act.getEditorBookViewForEdit().refresh();
      } else {
        // Cut
        doc = getEditorActivity().getEditorBookView().getCalcDocument();
        SheetModel sheet = doc.getActiveSheet();
        SelectionRange selection = sheet.getSelection();
        ActiveArea activeArea = sheet.autoFilter;
        // Rows hidden by an active auto filter are left out of the cut.
        if (activeArea != null && activeArea.isActive()) {
          selection = RangeUtils.excludeHiddenRows(sheet, selection);
        }
        CellRange[] ranges = selection.getRanges();
        int copyDataType = SelectionValidator.validateSelection(sheet, ranges);
        clipData = new ClipData2(1, copyDataType);
        clipData.setAttribute(2130706435,
            RangeUtil.copyOf(ranges));
        clipData.setAttribute(2130706433, doc);
        clipData.setAttribute(2130706434, sheet);
        ClipHolder.instance = clipData;
        
        CalcEditorActivity act2 = getEditorActivity();
        SheetModel s = null;
        StringBuffer rangeStirng = null;
        // The selection is read again from the active sheet and filtered the same way, and its
        // bounding range is used to build the clipboard text.
        s = act2.getEditorBookView().getCalcDocument().getActiveSheet();
        selection = s.getSelection();
        activeArea = s.autoFilter;
        if (activeArea != null && activeArea.isActive()) {
          selection = RangeUtils.excludeHiddenRows(s, selection);
        }
        ranges = selection.getRanges();
        CellRange range = RangeUtil.getBounds(ranges);
        
        int startRow = range.firstRow;
        int startCol = range.firstCol;
        // Bounds are clamped, so a selection reaching past getMaxRow() or getMaxColumn() only
        // loops up to those values.
        int endRow = Math.min(range.lastRow, s.getMaxRow());
        int endCol = Math.min(range.lastCol, s.getMaxColumn());
      
        rangeStirng = new StringBuffer();
        int rows = startRow;
        // Text is tab-separated within each row, with a newline after every row; hidden or empty
        // cells add no text but keep their tab. Example: rows 0 to 1 and columns 0 to 2, with
        // column 1 hidden and cells a b c / d e f, give a, tab, tab, c, newline, then d, tab, tab,
        // f, newline.
        for(int i = rows; i <= endRow; i++){
          for(int j = startCol; j <= endCol; j++){
            if(!s.isCellHidden(i, j)){
              String tmp = s.getCellText(i, j);
              if(tmp.compareTo("") != 0)
                rangeStirng.append(tmp);
            }
              
            // 마지막 셀이 아닌 경우 뒤에 tab delimeter를 붙여준다.
            if(j != endCol) 
              rangeStirng.append("\t");
          }
          // 하나의 row에 대한 문자열을 만드릉면 줄바꿈을 한다. 
          rangeStirng.append("\n");
        }
        act2.copyTextToClipboard(rangeStirng.toString());

        // The cell path finishes here and returns, so it skips the shared tail at the end of the
        // method.
        firePropertyChange(this, "cut", null, clipData);
        
        act.getEditorUiManager().forwardObjectCommand(R.id.calc_act_paste_format, false);
        act.refreshSelectionState();
        if (act.getEditorUiManager().formatPainter.isActive()) {
          act.getEditorUiManager().formatPainter.deactivate();
        }
        return;
      }
    } else {
      Object selected = params.get("thinkdroid.action.copy.shape");
      // Any value other than a ShapeList ends the action without cutting.
      if (!(selected instanceof ShapeList)) {
        return;
      }
      ShapeList shapeList = (ShapeList) selected;
      ShapeList shapes = workbook.getShapes();
      ShapeList copiedShapeList = new ShapeRange();
      int cnt = shapeList.getShapeCount();
      for (int i = 0; i < cnt; i++) {
        copiedShapeList.addShape(shapeList.getShape(i));
      }

      // The count from the source list bounds this loop over the copy, which holds the same
      // shapes.
      for (int i = 0; i < cnt; i++) {
        IShape shape = copiedShapeList.getShape(i);
        shape.setSelected(false);
        shapes.removeShape(shape);
        if (view.isEditingChart() && shape instanceof CVHostControlShape) {
          ShapeContent sc = ((CVHostControlShape) shape).getContent();
          if (sc != null && sc instanceof ActiveCellEdit) {
            view.setCurrentEditingChartShape(null);
          }
        }
      }
      firePropertyChange(this, "shapeSelectionUpdate", null, null);
      // Unlike the no-parameter shape path, this path neither uses the drawing undo manager nor
      // sets the clip holder or the system clipboard; the clip data travels only in the cut event.
      clipData = new ClipData2(1, 0);
      clipData.setAttribute(2130706436, copiedShapeList);
      clipData.setAttribute(2130706433, doc);
      clipData.setAttribute(2130706434, workbook);
    }

    firePropertyChange(this, "cut", null, clipData);
    act.getEditorUiManager().forwardObjectCommand(R.id.calc_act_paste_format, false);

    act.refreshSelectionState();
    if (act.getEditorUiManager().formatPainter.isActive()) {
      act.getEditorUiManager().formatPainter.deactivate();
    }
  }
}
