/*
 * Holds line settings read from a file and turns them into a LineFormat. Only the settings the
 * file gave are set, so the rest keep LineFormat's defaults. copy gives an instance whose color
 * can change on its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

/**
 * A shape's line as read from a file: color and alpha, width (points), cap, compound and dash
 * styles, the arrowheads at its ends, or no line at all; null where the file gives nothing.
 */
public class LineFormatContext implements Serializable, Cloneable {
	public DrawingMLMSOColor color;
	public Double alpha;
	public Double width;
	public Integer endCapStyle;
	public Integer compoundStyle;
	public Integer dashStyle;
	public Integer headEndType;
	public Integer tailEndType;
	/**
	 * False by default, so a context with nothing set still gives a visible line.
	 */
	public boolean noStroke;

	/** The line format the settings give: not drawn when noStroke, else drawn with them. */
	public final LineFormat toLineFormat() {
		LineFormat result = new LineFormat();
		// Always set, unlike the other settings, so the result's visibility never falls back to
		// LineFormat's own default.
		result.setVisible(!noStroke);
		if (color != null) {
			result.setColor(color);
		}
		if (alpha != null) {
			result.setAlpha(alpha.doubleValue());
		}
		if (width != null) {
			result.setWidth(width.doubleValue());
		}
		if (endCapStyle != null) {
			result.setCapStyle(endCapStyle.intValue());
		}
		if (compoundStyle != null) {
			result.setCompoundStyle(compoundStyle.intValue());
		}
		if (dashStyle != null) {
			result.setDashStyle(dashStyle.intValue());
		}
		if (headEndType != null) {
			// The head end becomes the begin arrow and the tail end becomes the end arrow.
			result.setBeginArrowType(headEndType.intValue());
		}
		if (tailEndType != null) {
			result.setEndArrowType(tailEndType.intValue());
		}
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}

	/** A copy with its own color. */
	public final LineFormatContext copy() {
		LineFormatContext result = new LineFormatContext();
		// The boxed numbers are immutable and shared; only the color is copied.
		result.color = color != null ? (DrawingMLMSOColor) color.copy() : null;
		result.alpha = alpha;
		result.width = width;
		result.endCapStyle = endCapStyle;
		result.compoundStyle = compoundStyle;
		result.dashStyle = dashStyle;
		result.headEndType = headEndType;
		result.tailEndType = tailEndType;
		result.noStroke = noStroke;
		return result;
	}
}
