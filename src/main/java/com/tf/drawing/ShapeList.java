/*
 * Declares an ordered list of shapes. It covers adding, inserting, replacing and setting at an
 * index, removing or detaching by shape or index, lookups, counts, sub-ranges and the current
 * selection. Listeners registered here receive ShapeListChangeEvent objects.
 */
package com.tf.drawing;

/**
 * An ordered list of shapes, front-most last, telling its listeners of changes.
 */
public interface ShapeList {
	void addShape(IShape shape);

	void insertShape(int index, IShape shape);

	void appendShape(IShape shape);

	void replaceShape(int index, IShape shape);

	void setShape(int index, IShape shape);

	boolean removeShape(IShape shape);

	boolean detachShape(IShape shape);

	IShape removeShapeAt(int index);

	IShape detachShapeAt(int index);

	IShape getShape(int index);

	int getShapeCount();

	ShapeRange subRange(int start, int end);

	int indexOfShape(IShape shape);

	ShapeRange getSelectedShapes();

	int countSelected();

	void addChangeListener(ShapeListChangeListener listener);

	void removeChangeListener(ShapeListChangeListener listener);
}
