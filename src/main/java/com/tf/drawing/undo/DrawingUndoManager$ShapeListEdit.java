package com.tf.drawing.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeList;


public class DrawingUndoManager$ShapeListEdit extends javax.b.b.a_2 {

	public DrawingUndoManager$ShapeListEdit(ShapeListChangeEvent event) {
		this.event = event;
	}

	protected ShapeListChangeEvent event;
	protected IShape current;

	/**
	 * Event type 0 is an insert, 1 a remove and 2 a replace. For types 0 and 2, current holds the
	 * shape that redo must put back.
	 */
	@Override
	public final void a() {
		super.a();
		switch (this.event.type) {
		case 0:
			undoInsert();
			break;
		case 1:
			undoRemove();
			break;
		case 2:
			ShapeList shapeList = (ShapeList) this.event.getSource();
			// The shape being replaced is saved before the old one is restored.
			this.current = shapeList.getShape(this.event.index);
			shapeList.setShape(this.event.index, this.event.oldShape);
		}
	}

	public void undoRemove() {
		((ShapeList) this.event.getSource()).insertShape(this.event.index, this.event.oldShape);
	}

	/**
	 * For an insert, oldShape holds the inserted shape, which undo removes by identity.
	 */
	public void undoInsert() {
		ShapeList shapeList = (ShapeList) this.event.getSource();
		this.current = this.event.oldShape;

		shapeList.removeShape(this.current);
	}

	@Override
	public final void b() {
		super.b();
		switch (this.event.type) {
		case 0:
			redoInsert();
			break;
		case 1:
			redoRemove();
			break;
		case 2:
			((ShapeList) this.event.getSource()).setShape(this.event.index, this.current);
		}
	}

	public void redoInsert() {
		((ShapeList) this.event.getSource()).insertShape(this.event.index, this.current);
	}

	public void redoRemove() {
		((ShapeList) this.event.getSource()).removeShapeAt(this.event.index);
	}
}
