/*
 * Adds a placement code to the drawing library's shape; both constructors leave it 0 until
 * setObjectPosition is called.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.AutoShape;

/**
 * A shape standing on a sheet, with how it is placed: 1 with its cells (an end cell anchors it),
 * 2 at a fixed position.
 */
public class CVAutoShape extends AutoShape {

	/**
	 * Stored as given, with no check that it is 1 or 2.
	 */
	private int objectPosition;

	/** An empty shape, as Format.newInstance makes the one a copy fills. */
	public CVAutoShape() {
	}

	public CVAutoShape(int _shapeType) {
		super(_shapeType);
	}

	public final void setObjectPosition(int _position) {
		objectPosition = _position;
	}
}
