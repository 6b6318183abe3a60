/*
 * Names each DrawingML color transform and finds it by number or by element name. With a value, it
 * builds the matching color operation. A transform's number is its position in the declaration.
 */
package com.tf.drawing.openxml.drawingml;

import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.color.operations.GroupColorOperation;

/**
 * The DrawingML color transforms (the children of a color element such as lumMod or tint), in
 * the order GroupColorOperation.ColorOperationConstants numbers them. Percentages are given as
 * fractions (lumMod 75% is 0.75) and angles in degrees.
 */
public enum DrawingMLColorTransformType {
	/**
	 * The order of these constants is their numbering through of(int), so reordering or inserting
	 * one renumbers every later transform.
	 */
	red, redMod, redOff, green, greenMod, greenOff, blue, blueMod, blueOff, alpha, alphaMod,
	alphaOff, hue, hueMod, hueOff, sat, satMod, satOff, lum, lumMod, lumOff, shade, tint, comp,
	inv, gray, gamma, invGamma;

	/** The transform of the number, or null. */
	public static DrawingMLColorTransformType of(int value) {
		DrawingMLColorTransformType[] types = values();
		// Numbers outside 0 to 27 give null rather than throwing.
		return value >= 0 && value < types.length ? types[value] : null;
	}

	/** The transform of the element name, or null. */
	public static DrawingMLColorTransformType of(String name) {
		for (DrawingMLColorTransformType type : values()) {
			// The match is exact and case-sensitive: "lumMod" finds lumMod, while "lummod" and
			// null find nothing.
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}

	/** The color operation doing this transform with the value (hue in degrees). */
	public GroupColorOperation toOperation(float value) {
		// Apart from hue and hueOff, values pass through as given, so a lumMod of 75% must arrive
		// as 0.75.
		switch (this) {
		case red:
			return ColorOperations.redSet(value);
		case redMod:
			return ColorOperations.redMod(value);
		case redOff:
			return ColorOperations.redOff(value);
		case green:
			return ColorOperations.greenSet(value);
		case greenMod:
			return ColorOperations.greenMod(value);
		case greenOff:
			return ColorOperations.greenOff(value);
		case blue:
			return ColorOperations.blueSet(value);
		case blueMod:
			return ColorOperations.blueMod(value);
		case blueOff:
			return ColorOperations.blueOff(value);
		case alpha:
			return ColorOperations.alphaSet(value);
		case alphaMod:
			return ColorOperations.alphaMod(value);
		case alphaOff:
			return ColorOperations.alphaOff(value);
		case hue:
			// Degrees become a fraction of a full turn, so 180 becomes 0.5. hueMod is a factor and
			// is not divided.
			return ColorOperations.hueSet(value / 360f);
		case hueMod:
			return ColorOperations.hueMod(value);
		case hueOff:
			return ColorOperations.hueOff(value / 360f);
		case sat:
			return ColorOperations.saturationSet(value);
		case satMod:
			return ColorOperations.saturationMod(value);
		case satOff:
			return ColorOperations.saturationOff(value);
		case lum:
			return ColorOperations.luminanceSet(value);
		case lumMod:
			return ColorOperations.luminanceMod(value);
		case lumOff:
			return ColorOperations.luminanceOff(value);
		case shade:
			return ColorOperations.shade(value);
		case tint:
			return ColorOperations.tint(value);
		case comp:
			// comp, inv, gray, gamma and invGamma ignore the value.
			return ColorOperations.complement();
		case inv:
			return ColorOperations.inverse();
		case gray:
			return ColorOperations.grayScale();
		case gamma:
			return ColorOperations.gamma();
		// Only invGamma reaches this branch. A constant added without its own case would land here
		// too.
		default:
			return ColorOperations.inverseGamma();
		}
	}
}
