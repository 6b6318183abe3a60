/*
 * Plain holder that DataBarFormat, IconThreshold and ColorScaleValue share for their thresholds;
 * nothing checks that type and the filled field agree.
 */
package com.tf.cvcalc.doc;

/**
 * A threshold of a colour scale, data bar or icon set ([MS-XLS] CFVO): its type (1 number,
 * 2 lowest value, 3 highest value, 4 percent, 5 percentile, 7 formula) with the number, or the
 * formula's tokens.
 */
public class CFValueObject {

	public int type;
	public double value;
	public byte[] formula;

	public CFValueObject(int _type, double _value, byte[] _formula) {
		type = _type;
		value = _value;
		formula = _formula;
	}
}
