/*
 * Describes one font: its name, a bit set of supported scripts, a generic family and vertical
 * metrics. Each script constant is a distinct single bit, so sets combine with OR and are tested
 * with AND, e.g. KOREAN | ENGLISH = 0x000A, and 0x000A & KOREAN is nonzero. The package-private
 * constructors all delegate to the eight-argument one.
 */
package com.tf.common.font;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FontInfo {
	/**
	 * Logical Font
	 */
	public static final int LOGICAL = 0x0001;
	/**
	 * Font charsets
	 */
	public static final int ENGLISH = 0x0002;
	public static final int SYMBOL = 0x0004;
	public static final int KOREAN = 0x0008;
	public static final int JAPANESE = 0x0010;
	public static final int SIMPLIFIED_CHINESE = 0x0020;
	public static final int TRADITIONAL_CHINESE = 0x0040;
	public static final int GREEK = 0x0080;
	public static final int RUSSIAN = 0x0100;
	public static final int ARABIC = 0x0200;
	public static final int HEBREW = 0x0400;
	public static final int THAI = 0x0800;

	/**
	 * Default Family
	 */
	public static int ANY_FAMILY		= 0;
	/**
	 * Unlike the script bits, these are plain indices 0 to 5 that cannot be combined, and they are
	 * not final, so other code can reassign them.
	 */
	public static int SERIF				= 1;
	public static int SANS_SERIF		= 2;
	public static int MONOSPACE			= 3;
	public static int CURSIVE			= 4;
	public static int FANTASY			= 5;

	private String name = null;
	public int charsets;
	/**
	 * Defaults to -1, which has every bit set, when a constructor takes no mask.
	 */
	public int charsetsMask;
	public int genericFamily;
	/**
	 * The shorter constructors pass -1 here and for descent and leading to mean the metric was not
	 * supplied.
	 */
	public int ascent;
	public int descent;
	public int leading;
	/**
	 * Defaults to 0.75 when a constructor takes no ratio.
	 */
	private float ascentRatio;
	
	FontInfo(String name, int charsets, int genericFamily) {
		this(name, charsets, -1, genericFamily, -1, -1, -1, 0.75f);
	}
	
	FontInfo(String name, int charsets, int charsetsMask, int genericFamily) {
		this(name, charsets, charsetsMask, genericFamily, -1, -1, -1, 0.75f);
	}
	
	FontInfo(String name, int charsets, int genericFamily, int ascent, int descent, int leading, float ascentRatio) {
		this(name, charsets, -1, genericFamily, ascent, descent, leading, ascentRatio);
	}
	
	/**
	 * Copies every argument as given, with no range checks.
	 */
	FontInfo(String name, int charsets, int charsetsMask, int genericFamily, int ascent, int descent, int leading, float ascentRatio) {
		this.name = name;
		this.charsets = charsets;
		this.charsetsMask = charsetsMask;
		this.genericFamily = genericFamily;
		this.ascent = ascent;
		this.descent = descent;
		this.leading = leading;
		this.ascentRatio = ascentRatio;
	}
	
	public String getName() {
		return name;
	}
	
	public float getAscentRatio() {
		return ascentRatio;		
	}
}
