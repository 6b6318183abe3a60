package com.tf.drawing.undo;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.ShapeList;


public class DrawingUndoManager$SelectEdit extends javax.b.b.a_2 {
	final DrawingUndoManager owner;
	private ShapeRange beginSelection, endSelection;

	public DrawingUndoManager$SelectEdit(DrawingUndoManager owner, ShapeRange beginSelection, ShapeRange endSelection) {
		this.owner = owner;
		this.beginSelection = beginSelection;
		this.endSelection = endSelection;
	}

	@Override
	public void a() {
		super.a();
		restoreSelection(this.beginSelection);
	}

	@Override
	public void b() {
		super.b();
		restoreSelection(this.endSelection);
	}

	/**
	 * Every shape in the list is set explicitly, so shapes outside the range end up deselected.
	 * Membership is found with indexOfShape.
	 */
	private void restoreSelection(ShapeRange range) {
		Cluster model = this.owner.getModel();
		ShapeList sl = model.getShapeList();
		int ct = sl.getShapeCount();
		for (int idx = 0; idx < ct; idx++) {
			IShape is = sl.getShape(idx);
			if (range.indexOfShape(is) != -1) {
				is.setSelected(true);
			} else {
				is.setSelected(false);
			}
		}
	}
}
