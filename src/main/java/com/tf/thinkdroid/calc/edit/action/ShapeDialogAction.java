package com.tf.thinkdroid.calc.edit.action;

import java.awt.Rectangle;
import android.app.Dialog;

import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.DialogUtil;

/**
 * Shows a dialog for the single selected shape at its position on screen.
 */
public final class ShapeDialogAction extends ProgressCalcAction {

  /**
   * @param activity
   * @param id
   */
  public ShapeDialogAction(TFActivity activity, int id) {
    super(activity, id);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void performEdit(ActionParams params) {
    CalcEditorActivity activity = getEditorActivity();
    ShapeList shapeList = activity.getSelectedShapes();
    // Acts only when exactly one shape is selected and that shape is a picture; otherwise nothing
    // is shown.
    if (shapeList != null && shapeList.getShapeCount() == 1 && ShapeUtil.isPictureType(shapeList.getShape(0).getShapeType())) {
      final IShape shape = shapeList.getShape(0);
      CellBounds2 cellBounds = (CellBounds2) shape.getBounds();
      EditorBookView editorBookView = activity.getEditorBookViewForEdit();
      // Converts the shape's cell-anchored bounds to screen coordinates; fields width and height of the
      // result feed the size dialog.
      Rectangle intRect = editorBookView.cellToRect(cellBounds);
      
      Dialog dialog = DialogUtil.createSizeDialog(activity, intRect.width, intRect.height, 
          800, 800, new ShapeBoundsConfirmListener(this, shape));
      dialog.show();
    }
  }

}
