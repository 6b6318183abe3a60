/*
 * Reads ln and its dash and arrowhead children into the shared line context from
 * FillHandler.getLineContext, the same object ColorHandler writes the line's color into. prstDash,
 * headEnd and tailEnd each set one index from their tables; any other element this handler gets is
 * read for a w attribute as the line's width.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * ln with its prstDash, headEnd and tailEnd: the line's width (EMU read as points), its dash
 * and its arrowheads, numbered as the line format numbers them.
 */
public class LineHandler extends DrawingMLTagHandler {

	/** EMU in a point */
	private static final double EMU_PER_POINT = 12700;

	/** the preset dashes by their number in the line format */
	private static final String[] DASHES = { "solid", "sysDash", "sysDot", "sysDashDot", "sysDashDotDot", "dot", "dash",
		"lgDash", "dashDot", "lgDashDot", "lgDashDotDot" };

	/** the arrowheads by their number in the line format */
	private static final String[] ENDS = { "none", "triangle", "stealth", "diamond", "oval", "arrow" };

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		if ("prstDash".equals(name)) {
			// "dash" gives 6; an absent or unknown val gives null, clearing any earlier dashStyle.
			FillHandler.getLineContext(context).dashStyle = indexOf(DASHES, attributes.getValue("val"));
			return;
		}
		if ("headEnd".equals(name)) {
			// "arrow" gives 5; an absent or unknown type gives null.
			FillHandler.getLineContext(context).headEndType = indexOf(ENDS, attributes.getValue("type"));
			return;
		}
		if ("tailEnd".equals(name)) {
			FillHandler.getLineContext(context).tailEndType = indexOf(ENDS, attributes.getValue("type"));
			return;
		}
		// Reached by ln itself and any other element routed here; an absent w leaves the width
		// unchanged.
		String width = attributes.getValue("w");
		if (width != null) {
			// 12700 EMU give 1 point, 9525 give 0.75.
			FillHandler.getLineContext(context).width = Double.valueOf(Integer.parseInt(width) / EMU_PER_POINT);
		}
	}

	/** The number of the name in the table, null for a name it does not hold. */
	private static Integer indexOf(String[] names, String name) {
		// equals is called on the table's entries, so a null name never matches.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return Integer.valueOf(i);
			}
		}
		return null;
	}
}
