package com.tf.drawing;

import awt.a_2;
import awt.g;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;

/**
 * What holds shapes: a sheet's or slide's drawing, or a group. It gives its shapes, their ids,
 * connector rules, scheme colors and text boxes.
 */
public interface Cluster {
	LangFontResolver getLangFontResolver();

	DrawingGroupContainer getDrawingGroupContainer();

	ShapeList getShapeList();

	SolverContainer getSolverContainer();

	long getMaxShapeId();

	int getShapeCount();

	a_2 getSchemeColor(int index);

	IShape getShapeById(long shapeId);

	IShape getShape(int index, boolean recursive, boolean visibleOnly);

	ShapeBounds getShapeBounds(g bounds);

	ClientTextbox getClientTextbox(IShape shape);

	IShape getRootShape();

	void addShape(IShape shape);
}
