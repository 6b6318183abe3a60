/*
 * The line exporter reads getObject and writes prstDash only when it is a preset dash.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML group LineDashProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLEGLineDashProperties {
	public Object object;

	public Object getObject() {
		return object;
	}

}
