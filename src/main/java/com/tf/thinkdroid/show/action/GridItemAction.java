/*
 * Builds the one-shape range that ShapeInsertAction inserts. The shape is an auto shape of the
 * type carried by the grid item's intent, sized to a quarter of the slide's paper. Having no
 * intent or no current slide gives null.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import java.awt.Rectangle;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Inserts the auto shape picked from the shape grid of the insert popup; the grid's intent carries
 * the shape type as "selectedGridItem". Placement, selection and undo are ShapeInsertAction's.
 */
public final class GridItemAction extends ShapeInsertAction {

	public GridItemAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final ShapeList createShapeRange(Intent intent) {
		if (intent == null) {
			return null;
		}
		// When the intent carries no type, -1 is used and passed to ShapeFactory as it is.
		int shapeType = intent.getIntExtra("selectedGridItem", -1);
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		Slide slide = activity.getCore().getCurrentSlide();
		if (slide == null) {
			return null;
		}

		IShape shape = ShapeFactory.createAutoShape(slide, shapeType);
		// A quarter of the paper each way; ShapeInsertAction fits and places it.
		Dimension paperBounds = slide.doc.getPageSetup()._paperSize;
		// For example, a 9600 by 7200 paper gives a 2400 by 1800 rectangle at the origin; the cast
		// drops any fraction.
		shape.setBounds(new RectangularBounds(new Rectangle((int) (paperBounds.width * 0.25f), (int) (paperBounds.height * 0.25f))));

		ShapeList range = new ShapeRange();
		range.addShape(shape);
		return range;
	}
}
