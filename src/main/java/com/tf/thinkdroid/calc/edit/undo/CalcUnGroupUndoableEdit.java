package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.ShapeGroupHelper;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * Undoable edit for ungrouping shapes.
 */
public class CalcUnGroupUndoableEdit extends AbstractUndoableEdit {
	/**The calc activity.*/
	private CalcEditorActivity activity;
	/**The calc sheet.*/
	private CalcSheet container;
	/** The grouping branche.*/
	private GroupShape grShape;
	/**The child branche elements .*/
	private ShapeRange children;
	/**The ungrouped grShape's children shape rotation properties.*/
	private double[] beforeRotation;
	/**The ungrouped grShape's children shape flipH properties.*/
	private boolean[] beforeFlipH;
	/**The ungrouped grShape's children shape flipV properties.*/
	private boolean[] beforeFlipV;
	/**The ungrouped grShape's children shape bounds properties.*/
	private ChildBounds[] beforeBounds;

	/**
     * Create ShapeUnGrouping undoable edit
     */
	public CalcUnGroupUndoableEdit(CalcEditorActivity activity, CalcSheet container,
			GroupShape grShape, ShapeRange children,
			double[] beforeRotation,
			ChildBounds[] beforeBounds,
			boolean[] beforeFlipH,
			boolean[] beforeFlipV) {
		this.activity = activity;
		this.container = container;
		this.grShape = grShape;
		this.children = children;
		this.beforeRotation = beforeRotation;
		this.beforeBounds = beforeBounds;
		this.beforeFlipH = beforeFlipH;
		this.beforeFlipV = beforeFlipV;
	}

	/**
	 * Performs grouping shape action
	 */
	@Override
	public final void undo() {
        super.undo();
        ShapeList shapeList = container.getShapeList();
        int grIdx = 0;
        /********take all children out of the sheet's shape list*/
        for (int i = 0; i < children.getShapeCount(); i++) {
            IShape shape = children.getShape(i);

            shape.setSelected(false);
            // The group goes back at the last child's former index.
            grIdx = shapeList.indexOfShape(shape);
            shapeList.removeShapeAt(grIdx);
            
            //restore the shape's properties from before the ungrouping
            shape.setRotation(beforeRotation[i]);
            shape.setBounds(beforeBounds[i]);
            shape.setFlipH(beforeFlipH[i]);
            shape.setFlipV(beforeFlipV[i]);
        }
        
        //Set the grShape's children again
        grShape.setChildren((ShapeList) children);
        shapeList.insertShape(grIdx, grShape);
        grShape.setSelected(true);
        activity.fireEvent(CVMutableEvent.create(this, 
        				"shapeSelectionUpdate", null, null));
	}

	/**
     * Performs ungrouping shape action
     */
	@Override
	public final void redo() {
        super.redo();
		 ShapeList shapeList = container.getShapeList();

         int grIdx = shapeList.indexOfShape(grShape);
         grShape.setSelected(false);
         shapeList.removeShapeAt(grIdx);
         
         /****Here we get the temporary children.*/
         ShapeRange temporaryShapeRange = ShapeGroupHelper.ungroup(grShape, activity.getEditorBookViewForEdit(), container);
         
         for (int i = 0; i < temporaryShapeRange.getShapeCount(); i++) {
             IShape shape = temporaryShapeRange.getShape(i);

             // Children fill the group's old place, in order, from grIdx on.
             shapeList.insertShape(grIdx + i, shape);
             shape.setSelected(true);
         }
         activity.fireEvent(CVMutableEvent.create(this, 
        				"shapeSelectionUpdate", null, null));
    }
   
    @Override
    public final void die() {
		super.die();
		container = null;

	}

}
