/*
 * Holds the icon-set choice and its thresholds in the order add appends them; the constructor sets
 * type 5 with no formulas, leaving iconOnly and reverse false.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * An icon-set rule (type 5): each cell shows the icon of the set ([MS-XLS] KPISets: 0 three
 * arrows ...) whose threshold its value reaches; iconOnly hides the value, reverse turns the
 * icons' order round.
 */
public class IconSetFormat extends CFRule {

	/**
	 * Only add grows the list; getThreshold throws for an index at or past getThresholdCount.
	 */
	private final List<IconThreshold> thresholds = new ArrayList<IconThreshold>();
	public int iconSet;
	public boolean iconOnly;
	public boolean reverse;

	public IconSetFormat(int _groupIndex, int _priority, int _iconSet) {
		super(5, 0, _groupIndex, _priority, null, null, null);
		iconSet = _iconSet;
	}

	public void add(IconThreshold _threshold) {
		thresholds.add(_threshold);
	}

	public int getThresholdCount() {
		return thresholds.size();
	}

	public IconThreshold getThreshold(int _index) {
		return thresholds.get(_index);
	}
}
