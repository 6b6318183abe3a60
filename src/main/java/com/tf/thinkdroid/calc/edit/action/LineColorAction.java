/*
 * Builds one line format from the picked color and alpha and sets it on every selected shape that
 * ShapeUtil reports as strokable.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import java.util.List;

public final class LineColorAction extends ColorAction {

	public LineColorAction(TFActivity calcActivity, int id) {
		super(calcActivity, id);
	}

	@Override
	protected final void applyColor(MSOColor color, float alpha) {
		LineFormat format = new LineFormat(false);
		// Any positive alpha gives a visible line with cap style 0, the color and that alpha. An
		// alpha of zero or below hides the line.
		if (alpha > 0) {
			format.setVisible(true);
			format.setCapStyle(0);
			format.setColor(color);
			format.setAlpha(alpha);
		} else {
			format.setVisible(false);
		}
		List shapeList = collectSelectedShapes();
		// A null selection list means no shape is touched.
		if (shapeList != null) {
			Iterator iter = shapeList.iterator();
			while (iter.hasNext()) {
				IShape shp = (IShape) iter.next();
				// Shapes that cannot be stroked are skipped.
				if (ShapeUtil.canStroke(shp)) {
					shp.setLineFormat(format);
				}
			}
		}
	}

}
