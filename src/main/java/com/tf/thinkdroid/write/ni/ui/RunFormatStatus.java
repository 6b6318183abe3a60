/*
 * Mutable holder of one text run's format values. It adds style and per-script font indices, each
 * with a boolean of matching name, complex-script bold, italic and size, shading, highlight, text
 * effect, grid snapping and East Asian layout settings to the usual character attributes. Every
 * field is public and starts at zero, false or null until a caller fills it.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class RunFormatStatus {

	/* Run 정보 */

	public String fontName;

	public int runStyleIndex;

	public int runFontsValue;

	public int eaFontIndex;

	public boolean bEaFontIndex;

	public int csFontIndex;

	public boolean bCsFontIndex;

	public int hansiFontIndex;

	public boolean bHansiFontIndex;

	public int boldCs;

	public int italicCs;

	public int bold;

	public int italic;

	public int strike;

	public int doubleStrike;

	public int outline;

	public int shadow;

	public int emboss;

	public int emphasis;

	public int imprint;

	public int vertAlign;

	public int allCaps;

	public int smallCaps;

	public int fontSizeDecidable;

	public float fontSizeCs;

	public float fontSize;

	public int colorFlag;

	public int colorValue;

	public int shadeColorFlag;

	public int shadeColorValue;

	public int shadeStyle;

	public int shadeStyleId;

	public int shadeFillColorFlag;

	public int shadeFillColorValue;

	public int underline;

	public int underlineType;

	public int underlineColorFlag;

	public int underlineColorValue;

	public int width;

	public int spacing;

	public int kern;

	public int position;

	public int highlightIndex;

	public int textEffectIndex;

	public int rtl;

	public int snapToGrid;

	public int snapToGridId;

	public int asianCombine;

	public int asianCombineBrackets;

	public int asianVertical;

	public int asianVerticalCompress;
}
