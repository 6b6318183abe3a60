/*
 * Plain floating-point point whose two public fields the engine writes directly.
 */
package com.tf.ni;

/**
 * A point of the document view (x, y), filled by the engine.
 */
public class Position {

	public float x;

	public float y;
}
