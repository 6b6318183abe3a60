package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.PictureExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTTransform2D;

import java.awt.Rectangle;

/**
 * The export models' factory of a sheet's drawing: it keeps the bounds of the shape being
 * written (in the drawing's space, null before a shape sets them), which the drawing writers
 * set per shape and read back while writing it.
 */
public class CalcDrawingMLExportObjectFactory extends PictureExportModelFactory {

	final SheetModel sheet;

	/** the bounds of the shape being written */
	public Rectangle currentShapeBoundRect;

	public CalcDrawingMLExportObjectFactory(SheetModel sheet) {
		this.sheet = sheet;
	}

	/** The transform at the bounds of the shape being written, else at its own bounds on the sheet. */
	@Override
	public DrawingMLExportCTTransform2D createCTTransform2D(PictureParts pictureParts) {
		return new DrawingMLExportCTTransform2D(pictureParts) {
			@Override
			protected Rectangle getRect() {
				return currentShapeBoundRect != null ? currentShapeBoundRect
						: XlsxWriteUtil.getCurrentBoundsRectangle(null, shape, sheet);
			}
		};
	}
}
