/*
 * Makes clone public for every bounds type, so holders can copy bounds without knowing their
 * class.
 */
package com.tf.drawing;

/**
 * Where a shape stands: a rectangle in its container's space (RectangularBounds), a rectangle
 * in its group's coordinate space (ChildBounds), or an anchor of the host (cells, a page).
 */
public interface ShapeBounds extends Cloneable {
	Object clone();
}
