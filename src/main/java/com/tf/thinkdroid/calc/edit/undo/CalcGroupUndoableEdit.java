package com.tf.thinkdroid.calc.edit.undo;

import java.awt.Rectangle;
import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.ShapeGroupHelper;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * Undoable edit for grouping shapes.
 */
public class CalcGroupUndoableEdit extends AbstractUndoableEdit {
	/**The calc editor activity.*/
	private CalcEditorActivity activity;
	/**The calc sheet.*/
	private CalcSheet container;
	/**
	 * The last calc branch list
	 */
	private ShapeRange lastShapeList;
	/**The child branche elements .*/
	private ShapeRange children;
	/**The group branche .*/
	private GroupShape grShape;

	/**
	 * Create ShapeGrouping undoable edit
	 */
	public CalcGroupUndoableEdit(CalcEditorActivity activity,
			            CalcSheet container, GroupShape grShape,
			            ShapeRange lastShapeList) {
		this.activity = activity;
        this.container = container;
        this.grShape = grShape;
        this.lastShapeList = lastShapeList;
	}

	/**
	 * Undoes the grouping: puts the children back in place of the group.
	 */
	@Override
	public final void undo() {
        // The group is taken out of the list first, so the children can go back at their old
        // indexes.
        super.undo();
        ShapeList shapeList = container.getShapeList();
        
        //remove grShape from shapetree, one element is removed
        grShape.setSelected(false);
        shapeList.removeShape(grShape);
        
        // Now temporary group element's children has correct position in shape tree.
        children = ShapeGroupHelper.ungroup(grShape, activity.getEditorBookViewForEdit(), container);
        for (int i = 0; i < children.getShapeCount(); i++) {
            IShape shape = children.getShape(i);
            
            //the shape is not in shape tree, so we need get it's real position 
            //add the shape to the shape tree
            shapeList.insertShape(lastShapeList.indexOfShape(shape), shape);
            
            shape.setSelected(true);
        }
        activity.fireEvent(CVMutableEvent.create(this, 
        				"shapeSelectionUpdate", null, null));
    }

    /**
     * Redoes the grouping.
     */
	@Override
	public final void redo() {
        super.redo();
        
        ShapeList shapeList = container.getShapeList();
        ViewportState editorBookView = activity.getEditorBookViewForEdit().viewModel;
        // The group's view bounds are taken once; each child's bounds are turned into bounds
        // relative to it.
        Rectangle sp1  = editorBookView.cellBoundsToRect((CellBounds2) grShape.getBounds(), false);
        int grIdx = 0;
        for (int i = 0; i < children.getShapeCount(); i++) {
            IShape shape = children.getShape(i);
            shape.setSelected(false);
            // After the loop, grIdx is the last child's index, and the group goes back there; with
            // no children it is 0.
            grIdx = shapeList.indexOfShape(shape);
            shapeList.removeShapeAt(grIdx);
            
            //Here we need reset the grouping shape's container before the 
            //shape's position in the shape tree is same as before Grouping action
            shape.setContainer(grShape);
            //the sp2 is the child shape's bound relative to sheet
            Rectangle sp2  = editorBookView.cellBoundsToRect((CellBounds2) shape.getBounds(), false);
            
            //the child coordinate space relative to grouping shape
            shape.setBounds(new ChildBounds(ShapeUtils.computeRatioBounds(sp1, sp2)));
            grShape.addChild(shape);
        }
        //add the grouping shape to the shape tree success
        shapeList.insertShape(grIdx, grShape);
        grShape.setSelected(true);
        activity.fireEvent(CVMutableEvent.create(this, 
        				"shapeSelectionUpdate", null, null));
    }
	
	@Override
	public final void die() {
		super.die();
		// The sheet is released on discard; undo or redo after this would fail.
		container = null;
	     
	}
	
}
