/*
 * Builds one fill format from the picked color and alpha and sets it on every selected shape that
 * ShapeUtil reports as fillable.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import java.util.List;

/**
 * This action is responsible for the fill color of the selected shapes.
 */
public final class FillColorAction extends ColorAction {

	public FillColorAction(TFActivity calcActivity, int id) {
		super(calcActivity, id);
	}

	@Override
	protected final void applyColor(MSOColor color, float alpha) {
		FillFormat format = new FillFormat(false);
		// Any positive alpha gives a filled format with that color at that opacity. An alpha of
		// zero or below clears the fill instead, so a fully transparent pick removes the fill.
		if (alpha > 0) {
			format.setFilled(true);
			format.setFillType(0);
			format.setColor(color);
			format.setOpacity(alpha);
		} else {
			format.setFilled(false);
		}
		
		List shapeList = collectSelectedShapes();
		// A null list from collectSelectedShapes means nothing is selected, and in that case no
		// shape is touched.
		if (shapeList != null) {
			Iterator iter = shapeList.iterator();
			while (iter.hasNext()) {
				IShape shp = (IShape) iter.next();
				// Shapes that cannot be filled are skipped silently rather than rejected.
				if (ShapeUtil.canFill(shp)) {
					shp.setFillFormat(format);
				}
			}
		}
	}

}
