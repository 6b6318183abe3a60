/*
 * Named CSS colour constants. Interface fields are implicitly static and final, so an implementing
 * class such as CssTokenizer can use them by bare name. Some reuse AWT's predefined colours and
 * others are built from RGB values. silver maps to lightGray (192,192,192), and lime and green are
 * both (0,255,0).
 */
package com.tf.common.filter;

import java.awt.Color;

/**
 * The interface provides colors.
 * 
 */
public interface CssColors {

	// Predefined Colors
	public final Color black = Color.black;
	public final Color blue = Color.blue;
	public final Color navy = new Color(0, 0, 128);
	public final Color maroon = new Color(128, 0, 0);
	public final Color olive = new Color(128, 128, 0);
	public final Color red = Color.red;
	public final Color teal = new Color(0, 128, 128);
	public final Color yellow = Color.yellow;
	public final Color gray = new Color(128, 128, 128);
	public final Color silver = Color.lightGray;
	public final Color purple = new Color(128, 0, 128);
	public final Color fuchsia = new Color(255, 0, 255);
	public final Color white = Color.white;
	public final Color lime = new Color(0, 255, 0);
	public final Color aqua = new Color(0, 255, 255);

	public final Color cyan = Color.cyan;
	public final Color orange = Color.orange;
	public final Color green = Color.green;
	public final Color magenta = Color.magenta;
	public final Color pink = Color.pink;
}
