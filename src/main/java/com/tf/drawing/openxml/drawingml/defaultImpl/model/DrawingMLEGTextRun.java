/*
 * A single public field; paragraphs store these wrappers in order.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * A run of a paragraph: a regular run (r), a line break or a field, as object.
 */
public class DrawingMLEGTextRun {
	public Object object;
}
