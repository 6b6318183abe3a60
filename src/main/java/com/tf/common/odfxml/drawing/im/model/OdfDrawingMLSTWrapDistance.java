/*
 * Single distance value as a boxed Float, null until assigned.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class OdfDrawingMLSTWrapDistance extends DrawingMLObject {
	public Float value;
}
