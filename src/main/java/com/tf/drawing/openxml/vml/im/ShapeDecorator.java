package com.tf.drawing.openxml.vml.im;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.GroupShape;
import com.tf.drawing.ShapeBounds;

import java.awt.Rectangle;

import com.tf.drawing.IShape;

/**
 * What a VML reader hands the shapes it builds to: the document part that owns them (it adds
 * them to its shape list, stores their pictures and places group children).
 */
public interface ShapeDecorator {

	/** A shape element began; its attributes are read after this. */
	void startShape(IShape newShape, int type);

	/** The shape element ended. */
	void endShape(IShape shape);

	/** The current shape has a text box. */
	void addTextbox();

	/** The picture a relationship id names, as an index of the picture store; -1 for none. */
	int addBlip(String relId);

	/** Stores the picture; its index in the picture store, -1 for none. */
	int addBlip(TFPicture image);

	/** The bounds of a shape at bounds (in the parent's coordinate space), null at the top level. */
	ShapeBounds createBounds(Rectangle bounds, GroupShape parent);
}
