/*
 * Stores a bar rule's look and its two end thresholds as public fields; the constructor sets type
 * 3 with no formulas and leaves direction at 0 and showValue on.
 */
package com.tf.cvcalc.doc;

/**
 * A data-bar rule (type 3): each cell gets a bar of the colour (ARGB), as long (in percent of
 * the cell, minLength to maxLength) as its value stands between the lowest and highest
 * thresholds; direction 2 draws the bars right to left.
 */
public class DataBarFormat extends CFRule {

	public int direction;
	public boolean showValue = true;
	/**
	 * By default the shortest bar is 10 percent of the cell and the longest 90.
	 */
	public int minLength = 10;
	public int maxLength = 90;
	public int color;
	public CFValueObject minValue;
	public CFValueObject maxValue;

	public DataBarFormat(int _groupIndex, int _priority, int _color, CFValueObject _minValue, CFValueObject _maxValue) {
		super(3, 0, _groupIndex, _priority, null, null, null);
		color = _color;
		minValue = _minValue;
		maxValue = _maxValue;
	}
}
