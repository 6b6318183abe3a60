/*
 * Carries one shape list change to its listeners. The source is always a ShapeList, since the
 * constructor takes one and getSource casts back to it.
 */
package com.tf.drawing;

import java.util.EventObject;

/**
 * A change of a shape list: type 0 a shape inserted at index, 1 removed from index, 2 replaced
 * at index (oldShape is then the shape replaced).
 */
public class ShapeListChangeEvent extends EventObject {
	public final IShape oldShape;
	public final int index;
	public final int type;

	public ShapeListChangeEvent(ShapeList source, IShape shape, int index, int type) {
		super(source);
		// The constructor's shape argument is stored as oldShape whatever the change type is.
		this.oldShape = shape;
		this.index = index;
		this.type = type;
	}

	@Override
	public ShapeList getSource() {
		return (ShapeList) super.getSource();
	}
}
