package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a shape's adjust values into the adjust guides (avLst) of its DrawingML preset.
 * <p>
 * The binary format's adjust values are positions in the shape's 21600 x 21600 space; the
 * presets below have one adjust value that is the same fraction of the shape in DrawingML,
 * written in 100000ths as the guide "adj". The other presets give their adjusts another
 * meaning: for them no guide is written and the preset's own defaults stand.
 */
public final class FormulaEvaluator {

	/** the size of the shapes' coordinate space */
	private static final int SHAPE_SPACE = 21600;

	/** the value of a whole fraction in a DrawingML guide */
	private static final int GUIDE_WHOLE = 100000;

	/**
	 * The shape types whose one adjust value is the same fraction in their preset: roundRect,
	 * triangle, parallelogram, trapezoid, hexagon, octagon, plus, cube, plaque, donut, bevel,
	 * leftBracket, rightBracket, sun, moon, bracketPair, bracePair.
	 */
	private static final int[] FRACTION_ADJUST_TYPES = { 2, 5, 7, 8, 9, 10, 11, 16, 21, 23, 84, 85, 86, 183, 184,
		185, 186 };

	private FormulaEvaluator() {
	}

	/**
	 * The adjust guides by name, for the adjust values the shape itself defines (null entries
	 * are not defined); empty when the preset takes none of them.
	 */
	public static Map<String, Integer> createAdjustGuides(Integer[] adjustValues, int shapeType, double width,
			double height) {
		Map<String, Integer> guides = new LinkedHashMap<String, Integer>();
		if (adjustValues.length > 0 && adjustValues[0] != null && isFractionAdjustType(shapeType)) {
			guides.put("adj", Integer.valueOf((int) Math.round(adjustValues[0].intValue() * (double) GUIDE_WHOLE / SHAPE_SPACE)));
		}
		return guides;
	}

	private static boolean isFractionAdjustType(int shapeType) {
		for (int type : FRACTION_ADJUST_TYPES) {
			if (type == shapeType) {
				return true;
			}
		}
		return false;
	}
}
