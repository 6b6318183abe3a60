/*
 * Accumulates the vertical relative and align codes and an offset while the anchor handler parses
 * a vertical position. After each setter, the anchor copies them out.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.drawing.PositionFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class OdfDrawingMLImportCTPosV extends DrawingMLObject {
	private PositionFormat positionFormat = null;
	public int offset = 0;

	/**
	 * Created on first access, so callers never get null.
	 */
	public final PositionFormat getPositionFormat() {
		if (this.positionFormat == null)
			this.positionFormat = new PositionFormat();
		return this.positionFormat;
	}
}
