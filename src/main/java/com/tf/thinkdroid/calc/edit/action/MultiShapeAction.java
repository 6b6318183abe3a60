/*
 * Base for shape actions that must see through groups. doIt first runs the inherited progress
 * action. It then fires a shapeProperties change, sourced at the active sheet, for each selected
 * shape that is a group. collectSelectedShapes flattens the selection: collectShapes recurses into
 * group children, so nested groups are also replaced by their leaf shapes.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiShapeAction extends ProgressCalcAction {
	
	public MultiShapeAction(TFActivity editor, int actionId)
    {
        super(editor, actionId);
    }
	
	/**
     * Notifies the document that the properties of the selected group shapes have changed.
     * @param params
     */
	@Override
    protected void doIt(ActionParams params) {
	    super.doIt(params);
	    // Fire a property change for each selected group shape.
        CalcEditorActivity editor = getEditorActivity();

        ShapeList list = editor.getSelectedShapes();
        if (list != null) {
        	int size = list.getShapeCount();
        	for (int i = 0; i < size; i++) {
    			IShape s = list.getShape(i);
    			if (s instanceof GroupShape) {
    				firePropertyChange(editor.getBook().getActiveSheet(), "shapeProperties", null, list.getShape(i));
    			}
    		}
        }
    }
	
	/**
	 * Collects the selected shapes, replacing group shapes by their children.
	 */
	protected final List collectSelectedShapes() {
		// This stays null when there is no selection, so callers must tell null apart from an
		// empty list.
		List shapeList = null;
		ShapeList list = getEditorActivity().getSelectedShapes();
		if (list != null) {
			shapeList = new ArrayList();
			int size = list.getShapeCount();
			for (int i = 0; i < size; i++) {
				IShape s = list.getShape(i);
				collectShapes(shapeList, s, true);
			}
		}
		return shapeList;
	}
	
	/**
	 * Null shapes are skipped. A group adds nothing itself, only its descendants depth first, so
	 * the result holds only non-group shapes, in selection order and then child order.
	 */
	private static void collectShapes(List list, IShape s, boolean addGroupShape) {
		if (s == null)
			return;
		if (list == null)
			list = new ArrayList(1);
		if (s instanceof GroupShape) {
			ShapeRange g = ((GroupShape) s).getChildren();
			int size = g.getShapeCount();
			for (int i = 0; i < size; i++) {
				collectShapes(list, g.getShape(i), addGroupShape);
			}
		} else {
			list.add(s);
		}
	}
}
