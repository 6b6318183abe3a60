package com.tf.common.odfxml.drawing.css;

/**
 * Plain holder of a token's position and text; fields are public and unchecked.
 */
public final class CssToken {

	public int start;

	public int end;

	public int length;

	public String text = null;
}
