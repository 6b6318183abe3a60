/*
 * Wraps one java.awt Rectangle as a shape's bounds. Every getter answers from that rectangle and
 * ignores any shape it is given, so no container is consulted. The constructor and getRect share
 * the rectangle, while setRect, getBounds, getBoundsInContainer and clone work on copies.
 */
package com.tf.drawing;

import java.awt.Rectangle;

import java.io.Serializable;

/**
 * A shape's rectangle in its container's space.
 */
public class RectangularBounds implements ShapeBounds, RectConvertible, Serializable {

	private Rectangle bounds;

	public RectangularBounds() {
		this(new Rectangle());
	}

	/** Bounds at the rectangle, which they keep (changing it moves them). */
	public RectangularBounds(Rectangle rect) {
		this.bounds = rect;
	}

	public RectangularBounds(int x, int y, int width, int height) {
		this(new Rectangle(x, y, width, height));
	}

	/** The live rectangle: changing it changes these bounds. */
	public Rectangle getRect() {
		return bounds;
	}

	public void setRect(Rectangle rect) {
		// Takes a copy, unlike the constructor, so changing rect later does not move these bounds.
		bounds = new Rectangle(rect.x, rect.y, rect.width, rect.height);
	}

	public double getX() {
		return bounds.x;
	}

	public double getY() {
		return bounds.y;
	}

	public double getWidth() {
		return bounds.width;
	}

	public double getHeight() {
		return bounds.height;
	}

	public int getIntX() {
		return bounds.x;
	}

	public int getIntY() {
		return bounds.y;
	}

	public int getIntWidth() {
		return bounds.width;
	}

	public int getIntHeight() {
		return bounds.height;
	}

	public void setX(int x) {
		// The setters change the shared rectangle in place, so a caller holding it from getRect
		// sees the change.
		bounds.x = x;
	}

	public void setY(int y) {
		bounds.y = y;
	}

	public void setWidth(int width) {
		bounds.width = width;
	}

	public void setHeight(int height) {
		bounds.height = height;
	}

	/**
	 * A new Rectangle on each call, so callers may change it freely.
	 */
	public Rectangle getBounds() {
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public Rectangle getLogicalBounds() {
		return getBounds();
	}

	/**
	 * The shape is ignored; the result is the same as getBounds().
	 */
	public Rectangle getBounds(IShape shape) {
		return getBounds();
	}

	public Rectangle getBoundsInContainer(IShape shape) {
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	@Override
	public Object clone() {
		return new RectangularBounds(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
	}

	@Override
	public boolean equals(Object obj) {
		// The getClass check keeps a subclass instance from ever equalling a plain
		// RectangularBounds, even when the rectangles match.
		if (!(obj instanceof RectangularBounds) || obj.getClass() != getClass()) {
			return false;
		}
		Rectangle r = ((RectangularBounds) obj).bounds;
		return r.x == bounds.x && r.y == bounds.y && r.width == bounds.width && r.height == bounds.height;
	}

	@Override
	public int hashCode() {
		// Built from the rectangle, which can change in place, so the hash code changes whenever
		// the bounds move.
		return ((bounds.x * 31 + bounds.y) * 31 + bounds.width) * 31 + bounds.height;
	}

	@Override
	public String toString() {
		return "RectangularBounds[" + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + "]";
	}
}
