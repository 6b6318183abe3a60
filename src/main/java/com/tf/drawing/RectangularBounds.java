package com.tf.drawing;

import awt.g;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A shape's rectangle in its container's space.
 */
public class RectangularBounds implements ShapeBounds, RectConvertible, Serializable {

	private g bounds;

	public RectangularBounds() {
		this(new g());
	}

	/** Bounds at the rectangle, which they keep (changing it moves them). */
	public RectangularBounds(g rect) {
		this.bounds = rect;
	}

	public RectangularBounds(Rectangle rect) {
		this(new g(rect.x, rect.y, rect.width, rect.height));
	}

	public RectangularBounds(int x, int y, int width, int height) {
		this(new g(x, y, width, height));
	}

	/** The live rectangle: changing it changes these bounds. */
	public g getRect() {
		return bounds;
	}

	public void setRect(g rect) {
		bounds = new g(rect.a, rect.b, rect.c, rect.d);
	}

	public double getX() {
		return bounds.a;
	}

	public double getY() {
		return bounds.b;
	}

	public double getWidth() {
		return bounds.c;
	}

	public double getHeight() {
		return bounds.d;
	}

	public int getIntX() {
		return bounds.a;
	}

	public int getIntY() {
		return bounds.b;
	}

	public int getIntWidth() {
		return bounds.c;
	}

	public int getIntHeight() {
		return bounds.d;
	}

	public void setX(int x) {
		bounds.a = x;
	}

	public void setY(int y) {
		bounds.b = y;
	}

	public void setWidth(int width) {
		bounds.c = width;
	}

	public void setHeight(int height) {
		bounds.d = height;
	}

	public Rectangle getBounds() {
		return new Rectangle(bounds.a, bounds.b, bounds.c, bounds.d);
	}

	public Rectangle getLogicalBounds() {
		return getBounds();
	}

	public Rectangle getBounds(IShape shape) {
		return getBounds();
	}

	public g getBoundsInContainer(IShape shape) {
		return new g(bounds.a, bounds.b, bounds.c, bounds.d);
	}

	@Override
	public Object clone() {
		return new RectangularBounds(new g(bounds.a, bounds.b, bounds.c, bounds.d));
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RectangularBounds) || obj.getClass() != getClass()) {
			return false;
		}
		g r = ((RectangularBounds) obj).bounds;
		return r.a == bounds.a && r.b == bounds.b && r.c == bounds.c && r.d == bounds.d;
	}

	@Override
	public int hashCode() {
		return ((bounds.a * 31 + bounds.b) * 31 + bounds.c) * 31 + bounds.d;
	}

	@Override
	public String toString() {
		return "RectangularBounds[" + bounds.a + ", " + bounds.b + ", " + bounds.c + ", " + bounds.d + "]";
	}
}
