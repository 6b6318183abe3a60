/*
 * Holds one CFValueObject threshold; IconSetFormat.add appends it to the rule's list.
 */
package com.tf.cvcalc.doc;

/**
 * Where an icon of an icon set starts: its threshold, reached at or (greaterOrEqual false) only
 * above it.
 */
public class IconThreshold {

	public CFValueObject cfvo;
	public boolean greaterOrEqual = true;

	public IconThreshold(CFValueObject _cfvo) {
		cfvo = _cfvo;
	}
}
