/*
 * Adds two fields to the picture export model factory: the sheet it was made for and a public,
 * mutable rectangle for the shape being written. Drawing writers set the rectangle before they
 * write a shape and read it while they write it.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.PictureExportModelFactory;

import java.awt.Rectangle;

/**
 * The export models' factory of a sheet's drawing: it keeps the bounds of the shape being
 * written (in the drawing's space, null before a shape sets them), which the drawing writers
 * set per shape and read back while writing it.
 */
public class CalcDrawingMLExportObjectFactory extends PictureExportModelFactory {

	/**
	 * Package-private and final; only the constructor sets it.
	 */
	final SheetModel sheet;

	/** the bounds of the shape being written */
	public Rectangle currentShapeBoundRect;

	public CalcDrawingMLExportObjectFactory(SheetModel sheet) {
		this.sheet = sheet;
	}
}
