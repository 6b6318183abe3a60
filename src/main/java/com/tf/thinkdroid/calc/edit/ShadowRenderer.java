/*
 * A plain holder whose public fields are filled one by one. obtain returns a new instance on each
 * call, with all booleans false, the colours and texts null and both style ids 0 until they are
 * set.
 */
package com.tf.thinkdroid.calc.edit;

/**
 * The format state of the selected shapes, as CalcEditorUiManager.buildShapeState gathers it
 * for the shape menus: what kinds of shape are selected, their fill, line and text formats (a
 * null colour where the shapes differ, "-" or a trailing "+" where names or sizes do), and which
 * size steps are possible.
 */
public final class ShadowRenderer {

	public boolean anyImage, anyChartDoc, anyAutoShape, anyOther, anyText, anyCell, mixedImage;

	public boolean showFill, showLine, showText, showArrows, lineSet;

	/**
	 * Boxed so that null can stand for no single colour.
	 */
	public Integer fillColor, lineColor, fontColor;

	public boolean canDecreaseLineWidth, canIncreaseLineWidth;

	public String lineWidthText;

	/** The action ids of the line's dash style and of its arrow ends, -1 for none. */
	public int lineStyleId, lineEndStyleId;

	public boolean bold, italic, strikeout, subscript, superscript, underline;

	public String fontName, fontSizeText;

	public boolean canDecreaseFontSize, canIncreaseFontSize;

	public boolean alignLeft, alignCenter, alignRight, alignTop, alignMiddle, alignBottom;

	/**
	 * Private, so instances come only from obtain.
	 */
	private ShadowRenderer() {
	}

	/** A new, empty state. */
	public static ShadowRenderer obtain() {
		return new ShadowRenderer();
	}
}
