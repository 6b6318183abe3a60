/*
 * Parsed offset; the handler calls intValue on value, so value must be set.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class OdfDrawingMLSTPositionOffset extends DrawingMLObject {
	public Integer value = null;
}
