/*
 * Starts text editing on the first selected shape by firing "shapeTextEditStarted" from the active
 * sheet, but only when that shape's type can hold text. The shape at index 0 is dereferenced
 * without a check, so at least one shape must be selected.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ShapeTextEditAction extends EditorAction {

  public ShapeTextEditAction(TFActivity host, int actionId) {
    super(host, actionId);
  }

  @Override
  protected final void doIt(ActionParams actionParams) {
    SheetModel sm = getEditorActivity().getBook().getActiveSheet();
    IShape shape = getEditorActivity().getSelectedShapes().getShape(0);
    if (ShapeUtil.canHaveText(shape.getShapeType())) {
      firePropertyChange(sm, "shapeTextEditStarted", null, shape);
    }
  }
}
