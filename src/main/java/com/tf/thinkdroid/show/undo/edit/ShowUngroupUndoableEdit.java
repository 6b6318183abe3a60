/*
 * Undo restores each child's rotation, bounds and flips from the stored arrays and removes the
 * child from the slide's shape list. It then regroups the children and reinserts the group where
 * the last child was removed. Redo removes the group and extracts its children again. It
 * repositions each child through the group's centered rotation, adjusts the child's rotation for
 * flips, and inserts the children in order at the group's former index.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.action.GroupShapesAction;
import com.tf.thinkdroid.show.action.UngroupAction;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/** Ungroup을 하면서 발생하는 undo/redo 처리 */
public class ShowUngroupUndoableEdit extends SUndoableEdit {

	private Slide container;
	private GroupShape grShape;
	private ShapeRange children;
	/**
	 * The four before-arrays run parallel to children: element i belongs to children.getShape(i).
	 */
	private double[] beforeRotation;
	private ShapeBounds[] beforeBounds;
	private boolean[] beforeFlipH;
	private boolean[] beforeFlipV;

	public ShowUngroupUndoableEdit(ShowEditorActivity activity, Slide container, GroupShape grShape, ShapeRange children, double[] beforeRotation, ShapeBounds[] beforeBounds, boolean[] beforeFlipH, boolean[] beforeFlipV) {
		super(activity);
		this.container = container;
		this.grShape = grShape;
		this.children = children;
		this.beforeRotation = beforeRotation;
		this.beforeBounds = beforeBounds;
		this.beforeFlipH = beforeFlipH;
		this.beforeFlipV = beforeFlipV;
	}

	/** Rolling back - restore the group */
	@Override
	public final void undo() {
		super.undo();
		ShapeList shapeList = container.getShapeList();
		int index = 0;
		for(int i = 0; i < children.getShapeCount(); i++) {
			IShape curr = children.getShape(i);
			curr.setSelected(false);
			curr.setRotation(beforeRotation[i]);
			curr.setBounds(beforeBounds[i]);
			curr.setFlipH(beforeFlipH[i]);
			curr.setFlipV(beforeFlipV[i]);
			// The index is overwritten on each pass, so it ends as the last child's position after
			// the earlier removals. For example, children at 3 and 4, in that order, are both
			// removed at 3, and the group goes back at 3.
			index = shapeList.indexOfShape(curr);
			shapeList.removeShapeAt(index);
		}
		GroupShapesAction.groupShapes(grShape, children, true);
		shapeList.insertShape(index, grShape);
		grShape.setSelected(true);
	}

	/** Rolling forward - delete the group, again! */
	@Override
	public final void redo() {
		super.redo();
		ShapeList shapeList = container.getShapeList();
		int index = shapeList.indexOfShape(grShape);
		shapeList.removeShapeAt(index);
		ShapeRange ranges = UngroupAction.extractChildren(grShape, container);
		// The group's rectangle and centered rotation transform are computed once and applied to
		// every child through alignFlippedShape.
		Rectangle grBounds = PaperSizeTable.getShapeRect(grShape);
		AffineTransform grAf = ShapeTransformUtil.createCenteredRotation(grShape, grBounds.getCenterX(),grBounds.getCenterY());
		for(int i = 0; i < ranges.getShapeCount(); i++) {
			IShape curr = ranges.getShape(i);
			curr.setSelected(true);
			FloatRectangularBounds fBounds = new FloatRectangularBounds(ShowShapeUtils.alignFlippedShape(grAf, grShape, curr, grBounds));
			curr.setBounds(fBounds);
			// The group's rotation is added when the group and the child have the same flip
			// parity, meaning exactly one flip set on both or on neither, and subtracted
			// otherwise. For example, a 30° group with a 10° unflipped child gives 40°, and a
			// child flipped horizontally only gives -20°.
			if(grShape.isFlipH() ^ grShape.isFlipV()) {
				if(curr.isFlipH() ^ curr.isFlipV())
					curr.setRotation(curr.getRotation() + grShape.getRotation());
				else
					curr.setRotation(curr.getRotation() - grShape.getRotation());					
			} else { 
				if(curr.isFlipH() ^ curr.isFlipV())
					curr.setRotation(curr.getRotation() - grShape.getRotation());
				else
					curr.setRotation(curr.getRotation() + grShape.getRotation());					
			}
			// Children go in at index, index + 1 and so on, keeping the extraction order where the
			// group stood.
			shapeList.insertShape(index + i, curr);
		}
	}

	@Override
	public final void die() {
		// Only container is cleared here; the group, children and before-arrays stay referenced.
		super.die();
		this.container = null;
	}
}
