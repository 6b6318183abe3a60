/*
 * The line exporter writes round, bevel or miter by the class getObject returns.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML group LineJoinProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLEGLineJoinProperties {
	public Object object;

	public Object getObject() {
		return object;
	}

}
