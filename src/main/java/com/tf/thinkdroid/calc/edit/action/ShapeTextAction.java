/*
 * Adds a default textbox to the active sheet and starts a text edit on it. The textbox is placed
 * from a fixed 130 dp square at the origin and given an empty client textbox. The previously
 * selected first shape is deselected and the new textbox is selected. Listeners then receive a
 * "shapeSelectionUpdate" event and a "shapeTextEditStarted" property change that carries the new
 * shape, after which the popup is hidden.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.Dimension;
import java.awt.Rectangle;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;

/**
 * Starts a edit session of a textbox shape.
 */
public final class ShapeTextAction extends SelectionPositionAction {
    /** the initial size of a textbox shape */
    private Dimension shapeSize = new Dimension(
            (int)DisplayUtils.dpToPx(130.0F), (int)DisplayUtils.dpToPx(130.0F));

    public ShapeTextAction(TFActivity activity, int command, ConditionRegistry conditions) {
        super(activity, command, new ConditionController[] {
                conditions.getController(0),
                conditions.getController(37),
                });
    }

    /**
     * Adds a default textbox shape and starts editing its text.
     */
    @Override
    protected final void performEdit(ActionParams params) {
        
        final CalcEditorActivity activity = getEditorActivity();
        if (activity != null) {
            setExtraClosePopup(params, true);
            
            SheetModel sheet = activity.getBook().getActiveSheet();
            // When no textbox is created, nothing else happens.
            IShape tbShape = ShapeFactory.createDefaultTextbox(activity.getBook().getActiveSheet());

            if (tbShape != null) {
                // The rectangle starts at 0,0 with the 130 dp size. findShapeAt turns it into
                // cell-based bounds on the book view used for editing.
                Rectangle bounds = new Rectangle(shapeSize);
                com.tf.cvcalc.doc.CellBounds2 cellBounds = findShapeAt(new java.awt.Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), activity.getEditorBookViewForEdit());
                tbShape.setBounds(cellBounds);
                
                activity.getEditorBookView().requestFocus();
                tbShape.setClientTextbox(new ClientTextBox());
                // Only the first selected shape is deselected. When it has the same shape type as
                // the new textbox, expandShapeBounds is applied to the new textbox first.
                if(activity.getSelectedShapes() != null){
                    final IShape shape = activity.getSelectedShapes().getShape(0);
                    if (shape.getShapeType() == tbShape.getShapeType()) {
                        activity.expandShapeBounds(tbShape);
                    }
                    shape.setSelected(false);
                }
                tbShape.setSelected(true);
                
                // The selection event is fired before the text-edit notice, and both are fired
                // after the new shape is marked as selected.
                final CVMutableEvent e = CVMutableEvent.create(this, "shapeSelectionUpdate", null, null);
                activity.fireEvent(e);
                
                firePropertyChange(sheet, "shapeTextEditStarted", null, tbShape);
                
                activity.getEditorUiManager().spopupController.hide();
            }
        }
    }
}
