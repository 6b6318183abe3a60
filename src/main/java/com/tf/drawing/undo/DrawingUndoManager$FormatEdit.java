package com.tf.drawing.undo;

import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;


public class DrawingUndoManager$FormatEdit extends javax.b.b.a_2 {

	public DrawingUndoManager$FormatEdit(IShape shape, IShape.Key key, Format oldFormat) {

		this.shape = shape;
		this.key = key;
		this.oldFormat = oldFormat;
	}

	private Format oldFormat, currFormat;
	private IShape shape;
	private IShape.Key key;

	@Override
	public final void a() {
		super.a();
		currFormat = (Format) shape.get(key);
		shape.remove(key);
		shape.put(key, oldFormat);
	}

	@Override
	public final void b() {
		super.b();
		shape.remove(key);
		shape.put(key, currFormat);
	}
}
