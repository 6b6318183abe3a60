/*
 * Pairs each of nine anchor points with its DrawingML token and its origin offsets. A point can be
 * found either from its exact offsets or from its token.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * Where a shadow is anchored on its shape (DrawingML's algn): one of nine points, given in a
 * shadow format as its origin, a fraction of the shape's size from its centre (-0.5 left or top,
 * 0.5 right or bottom).
 */
public enum ShadowAlignType {
	TopLeft("tl", -0.5, -0.5), Top("t", 0, -0.5), TopRight("tr", 0.5, -0.5),
	Left("l", -0.5, 0), Center("ctr", 0, 0), Right("r", 0.5, 0),
	BottomLeft("bl", -0.5, 0.5), Bottom("b", 0, 0.5), BottomRight("br", 0.5, 0.5);

	private final String token;
	private final double originX;
	private final double originY;

	private ShadowAlignType(String token, double originX, double originY) {
		this.token = token;
		this.originX = originX;
		this.originY = originY;
	}

	public double getOriginX() {
		return originX;
	}

	public double getOriginY() {
		return originY;
	}

	/** The alignment of the origin, or null when the origin is none of the nine points. */
	public static ShadowAlignType fromOrigin(double x, double y) {
		for (ShadowAlignType type : values()) {
			// Doubles are compared exactly: (0.5, -0.5) gives TopRight, 0.4999 matches nothing,
			// and -0.0 equals 0.
			if (type.originX == x && type.originY == y) {
				return type;
			}
		}
		return null;
	}

	/** The alignment DrawingML names (tl, t, tr, l, ctr, r, bl, b, br), or null for another name. */
	public static ShadowAlignType fromToken(String token) {
		for (ShadowAlignType type : values()) {
			// The match is case-sensitive, and a null token matches nothing and gives null.
			if (type.token.equals(token)) {
				return type;
			}
		}
		return null;
	}
}
