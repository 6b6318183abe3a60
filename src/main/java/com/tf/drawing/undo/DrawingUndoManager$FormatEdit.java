package com.tf.drawing.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;


public class DrawingUndoManager$FormatEdit extends AbstractUndoableEdit {

	public DrawingUndoManager$FormatEdit(IShape shape, IShape.Key key, Format oldFormat) {

		this.shape = shape;
		this.key = key;
		this.oldFormat = oldFormat;
	}

	private Format oldFormat, currFormat;
	private IShape shape;
	private IShape.Key key;

	@Override
	public final void undo() {
		super.undo();
		currFormat = (Format) shape.get(key);
		shape.remove(key);
		shape.put(key, oldFormat);
	}

	@Override
	public final void redo() {
		super.redo();
		shape.remove(key);
		shape.put(key, currFormat);
	}
}
