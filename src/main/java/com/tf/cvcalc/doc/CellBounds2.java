package com.tf.cvcalc.doc;

/**
 * The bounds of a shape on a sheet, held as its cell anchor.
 */
public class CellBounds2 {

	public AnchorBounds anchor;

	public CellBounds2(AnchorBounds _anchor) {
		anchor = _anchor;
	}
}
