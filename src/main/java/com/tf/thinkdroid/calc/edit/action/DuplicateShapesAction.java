/*
 * Duplicates every selected shape on the active sheet, moving the selection from the originals to
 * the copies.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class DuplicateShapesAction extends ProgressCalcAction {
  
  public DuplicateShapesAction(TFActivity aContext, int actionId) {
    super(aContext, actionId);
  }
  
  @Override
  protected final void performEdit(ActionParams params) {
    
    SheetModel model = getEditorActivity().getBook().getActiveSheet();
    ShapeList shapeList = getEditorActivity().getSelectedShapes().getSelectedShapes();
    
    // 여러도형 동시 선택 시 duplicate도 동시 지원을 위해 Range를 이용해 duplicate도형 관리.
    ShapeList resultShapeRange = new ShapeRange();
    for (int i = 0, size = shapeList.getShapeCount(); i < size; i++) {
      IShape shape = shapeList.getShape(i);
      shape.setSelected(false);
      // Each copy gets a fresh id from the sheet model, has its bounds expanded by the editor, and
      // is added to the sheet before being selected.
      IShape copy = shape.copy();
      copy.setShapeID(model.nextShapeId());
      getEditorActivity().expandShapeBounds(copy);
      model.addShape(copy);
      copy.setSelected(true);
      resultShapeRange.addShape(copy);
    }
    // Listeners refresh the shape selection once, after all copies are added.
    firePropertyChange(this, "shapeSelectionUpdate", null, false);
  }
}
