/*
 * Holds the chosen effect element as an Object; callers test its class before use.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * A shape's effects: the effect list or effect DAG chosen.
 */
public class DrawingMLEGEffectProperties {
	public Object object;

	public Object getObject() {
		return object;
	}
}
