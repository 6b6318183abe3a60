package com.tf.thinkdroid.calc.view;

import android.graphics.RectF;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.widget.track.ShapeController;

import java.util.ArrayList;

/**
 * What a sheet pane does for the shape tracker over it: finds the shape under a point, gives a
 * shape's box in the pane and applies the moves, resizes and turns the user made. The tracker's
 * changes of a whole selection are applied as the group changes of the editor's handler.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class SheetShapeHandler implements ShapeController {

	/** The pane whose shapes are handled. */
	protected final SheetView pane;

	public SheetShapeHandler(SheetView pane) {
		this.pane = pane;
	}

	/** Sets the layout that places the shapes in the pane. */
	public abstract void setLayout(ViewportState layout);

	/** The shape at x, y in the pane, null for none. */
	public abstract IShape pickShape(float x, float y);

	/** The shape's box in the pane. */
	public abstract RectF computeViewBounds(IShape shape);

	/** Moves and resizes the shape as its box went from oldRect to newRect. */
	public abstract void applyBoundsChange(IShape shape, RectF oldRect, RectF newRect);

	/** Moves and resizes the shapes as their tracked boxes went from the first list to the second. */
	public abstract void applyGroupBounds(ShapeList shapes, ArrayList originalEntries, ArrayList newEntries);

	/** Turns the shapes as their tracked angles went from the first list to the second. */
	public abstract void applyGroupRotation(ShapeList shapes, ArrayList originalEntries, ArrayList newEntries);

	/**
	 * Turns the shape to the new angle and draws the pane again.
	 */
	public void applyRotationChange(IShape shape, float oldAngle, float newAngle) {
		shape.setRotation(newAngle);
		pane.invalidate();
	}

	@Override
	public float getShapeRotation(Object shape) {
		return (float) ((IShape) shape).getRotation();
	}

	/**
	 * Charts and other hosted controls stay upright; a group turns when its children allow it
	 * (as grouping set it).
	 */
	@Override
	public boolean isRotatationChangeable(Object shape) {
		if (shape instanceof GroupShape) {
			return ((GroupShape) shape).isRotateOK();
		}
		return !(shape instanceof CVHostControlShape);
	}

	@Override
	public void applyShapeBounds(ShapeList shapes, ArrayList before, ArrayList after) {
		applyGroupBounds(shapes, before, after);
	}

	@Override
	public void applyShapeRotation(ShapeList shapes, ArrayList before, ArrayList after) {
		applyGroupRotation(shapes, before, after);
	}
}
