/*
 * A single public field with no accessor; callers read object directly.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * How text fits its shape: noAutofit, normAutofit or spAutoFit, as object.
 */
public class DrawingMLEGTextAutofit {
	public Object object;
}
