/*
 * Exposes one VML path command as a type, a prefix and its Argument parameters, and draws it into
 * a GeneralPath through addToPath. In COMMANDS, type 1 is "l" and type 12 is "at"; prefixNames
 * runs from "ha" to "hi".
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;

import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

/**
 * One command of a VML path with its parameters. The type is the command's index in COMMANDS.
 */
public interface PathSegment {
	/**
	 * The VML path commands by type: moveto, lineto, curveto, close, end, rmoveto, rlineto,
	 * rcurveto, nofill, nostroke, angleellipseto, angleellipse, arcto, arc, clockwisearcto,
	 * clockwisearc, ellipticalquadrantx, ellipticalquadranty, quadraticbezier.
	 */
	public static final String[] COMMANDS = { "m", "l", "c", "x", "e", "t", "r", "v", "nf", "ns",
		"ae", "al", "at", "ar", "wa", "wr", "qx", "qy", "qb" };

	/** The prefixes "h" and a letter some commands carry, by prefix index. */
	public static final String[] prefixNames = { "ha", "hb", "hc", "hd", "he", "hf", "hg", "hh", "hi" };

	Argument[] getParams();

	int getType();

	void setType(int type);

	int getPrefix();

	/** Adds the command to the path, the shape's coordinate space mapped onto the rectangle. */
	void addToPath(GeneralPath path, AutoShape shape, Rectangle parentRect);
}
