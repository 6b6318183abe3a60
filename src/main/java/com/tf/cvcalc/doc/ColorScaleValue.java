/*
 * Pairs a threshold with its position on the scale; ColorScaleFormat.add stores it beside its
 * matching colour.
 */
package com.tf.cvcalc.doc;

/**
 * A point of a colour scale: its threshold and where it stands on the scale (0 to 1).
 */
public class ColorScaleValue {

	public CFValueObject cfvo;
	public double numDomain;

	public ColorScaleValue(CFValueObject _cfvo, double _numDomain) {
		cfvo = _cfvo;
		numDomain = _numDomain;
	}
}
