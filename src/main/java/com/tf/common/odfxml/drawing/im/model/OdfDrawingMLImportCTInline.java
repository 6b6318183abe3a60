/*
 * Prepares the shape context for an inline drawing. The constructor fixes the relative-position
 * and wrapping codes and links both formats into shapeContext; bounds and shape start null.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.common.odfxml.drawing.DrawingTagHandler;
import com.tf.common.odfxml.drawing.im.context.ShapeContext;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ExtraFormat;
import com.tf.drawing.PositionFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class OdfDrawingMLImportCTInline extends DrawingMLObject {
	private DrawingTagHandler odtDrawingMLHandler = null;

	public ShapeContext shapeContext = new ShapeContext();

	private ExtraFormat extraFormat = new ExtraFormat();
	private PositionFormat positionFormat = new PositionFormat();

	public RectangularBounds bounds = null;
	public AutoShape shape = null;

	public OdfDrawingMLImportCTInline(DrawingTagHandler odtDrawingMLHandler) {
		this.odtDrawingMLHandler = odtDrawingMLHandler;

		// inline
		this.positionFormat.setHorizontalRelative(3);
		// Relative code 3 on both axes matches what the anchor handler assigns for character
		// (horizontal) and line (vertical).
		this.positionFormat.setVerticalRelative(3);
		this.shapeContext.positionFormat = this.positionFormat;

		// Wrapping code 0 lies outside the 1 to 6 range that the anchor handler's setWrapType
		// assigns.
		this.extraFormat.setWrappingType(0);
		this.extraFormat.setAnchored(false);
		this.shapeContext.extraFormat = this.extraFormat;
	}
}
