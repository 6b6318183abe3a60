package com.tf.common.odfxml.drawing.css;

/**
 * A draw:transform value: its text, the rotation (in 60000ths of a degree, sign flipped) and the
 * translation x and y; fields are public and unchecked.
 */
public final class CssToken {

	public int rot;

	public int y;

	public int x;

	public String text = null;
}
