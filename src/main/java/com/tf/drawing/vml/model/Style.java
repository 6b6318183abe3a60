/*
 * Holds the parts of a VML style attribute as public fields and joins the set ones into a
 * semicolon-separated string. Position and size are written in points, the child coordinates
 * without a unit, and the rotation only when it is not zero.
 */
package com.tf.drawing.vml.model;

/**
 * A VML element's style attribute: its position and size (in points; a group's children in the
 * group's coordinates), rotation (16.16 fixed-point degrees), flip and visibility. Values not set
 * (NaN, null) are not written.
 */
public final class Style {
	public String position;
	public double left = Double.NaN;
	public double top = Double.NaN;
	public double width = Double.NaN;
	public double height = Double.NaN;
	public double childLeft = Double.NaN;
	public double childTop = Double.NaN;
	public double childWidth = Double.NaN;
	public double childHeight = Double.NaN;
	public double rotation;
	public String flip;
	public String visibility;

	/** The style as the attribute writes it, for instance "position:absolute;left:10pt;top:5pt". */
	public String toStyleString() {
		StringBuilder buf = new StringBuilder();
		// Entries come in this fixed order, and the separator goes only between entries.
		append(buf, "position", position);
		append(buf, "left", left, "pt");
		append(buf, "top", top, "pt");
		append(buf, "left", childLeft, "");
		append(buf, "top", childTop, "");
		append(buf, "width", width, "pt");
		append(buf, "height", height, "pt");
		append(buf, "width", childWidth, "");
		append(buf, "height", childHeight, "");
		// The rotation is rounded to a whole number before the fd unit: 5898240.4 becomes
		// "5898240fd".
		if (rotation != 0) {
			append(buf, "rotation", Math.round(rotation) + "fd");
		}
		append(buf, "flip", flip);
		append(buf, "visibility", visibility);
		return buf.toString();
	}

	private static void append(StringBuilder buf, String name, double value, String unit) {
		if (!Double.isNaN(value)) {
			// Whole values drop the fraction: 10.0 gives "10pt", while 10.5 gives "10.5pt".
			String number = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
			append(buf, name, number + unit);
		}
	}

	private static void append(StringBuilder buf, String name, String value) {
		// Null and empty values write nothing, not even a separator.
		if (value != null && value.length() > 0) {
			if (buf.length() > 0) {
				buf.append(';');
			}
			buf.append(name).append(':').append(value);
		}
	}

	@Override
	public String toString() {
		return toStyleString();
	}
}
