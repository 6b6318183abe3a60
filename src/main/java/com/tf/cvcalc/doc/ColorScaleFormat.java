/*
 * Keeps thresholds and colours in two parallel lists that only add fills, so index i of each list
 * belongs together and the two counts always match.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour-scale rule (type 2): cells get a colour between the scale's colours by where their
 * value stands between its thresholds.
 */
public class ColorScaleFormat extends CFRule {

	private final List<ColorScaleValue> values = new ArrayList<ColorScaleValue>();
	private final List<ColorScaleColor> colors = new ArrayList<ColorScaleColor>();
	/** values beyond the first and last threshold take the end colours */
	public boolean clamp = true;
	/** the colour fills the cell's background */
	public boolean background = true;

	public ColorScaleFormat(int _groupIndex, int _priority) {
		// Type 2 with operator 0 and no formula bytes; the thresholds carry the conditions
		// instead.
		super(2, 0, _groupIndex, _priority, null, null, null);
	}

	public void add(ColorScaleValue _value, ColorScaleColor _color) {
		values.add(_value);
		colors.add(_color);
	}

	public int getValueCount() {
		return values.size();
	}

	public ColorScaleValue getValue(int _index) {
		return values.get(_index);
	}

	public int getColorCount() {
		return colors.size();
	}

	public ColorScaleColor getColor(int _index) {
		return colors.get(_index);
	}
}
