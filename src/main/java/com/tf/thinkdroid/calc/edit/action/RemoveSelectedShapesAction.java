/*
 * Removes every selected shape from the active sheet's shape list, then refreshes the selection
 * state of the book view and the activity. When the view is in chart-editing mode, removing a
 * shape whose content is an active cell edit also clears the chart being edited.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;

public final class RemoveSelectedShapesAction extends ProgressCalcAction {
  
  public RemoveSelectedShapesAction(TFActivity aContext, int actionId) {
    super(aContext, actionId);
  }
  
  @Override
  protected final void performEdit(ActionParams params) {
    
    CalcEditorActivity activity = getEditorActivity();
    EditorBookView bookView = activity.getEditorBookViewForEdit();
    SheetModel sheet = activity.getBook().getActiveSheet();
    
    ShapeList shapeRange = bookView.getSelectedShapes();
    int count = shapeRange.getShapeCount();
    // 삭제 중 선택 목록이 바뀌지 않도록 먼저 복사해 둔다.
    ArrayList controlShapeList = new ArrayList(count);
    for (int i = 0; i < count; i++) {
      controlShapeList.add(shapeRange.getShape(i));
    }
    ShapeList sm = sheet.getShapeList();
    
    IShape shape;
    for (int i = 0; i < count; i++) {
      shape =  (IShape) controlShapeList.get(i);
      // Each shape is deselected before it leaves the sheet's shape list.
      shape.setSelected(false);
      sm.removeShape(shape);
      // chart shapes were marked with currentEditingChartShape
      if( bookView.isEditingChart() && shape instanceof CVHostControlShape){
        ShapeContent sc = ((CVHostControlShape) shape).getContent();
        // Only content that is an ActiveCellEdit resets the editing chart shape; other control
        // content leaves it set.
        if( sc != null && sc instanceof ActiveCellEdit )
        bookView.setCurrentEditingChartShape(null);
      }
    }
    
    // Selection listeners, the view's selection drawing and the activity's selection state are
    // updated only after all removals.
    firePropertyChange(this, "shapeSelectionUpdate", null, null);
    bookView.invalidateSelection(true);
    activity.refreshSelectionState();
  }
}
