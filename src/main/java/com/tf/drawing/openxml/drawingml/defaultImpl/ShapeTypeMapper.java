/*
 * Builds three lookup maps once, when the class loads, and after that only reads them. They come
 * from a table of preset names with their binary shape numbers and from a list of DrawingML-only
 * names whose numbers ShapeTypeCodes supplies. Name-to-number and number-to-name lookups cover
 * both sets. The third map holds only the DrawingML-only numbers, so a mapped type can be told
 * apart from a native one.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.HashMap;

import com.tf.common.odfxml.drawing.constant.ShapeTypeCodes;

/**
 * Maps DrawingML preset geometry names (prstGeom prst) to the shape model's shape types and
 * back. The binary format's shapes keep their own numbers; the presets only DrawingML has get
 * the numbers ShapeTypeCodes gives them (from 0x12c) and are mapped types: the model draws
 * them from their geometry as a custom shape (999) and keeps the mapped number to write the
 * preset back.
 */
public final class ShapeTypeMapper {

	/**
	 * Each row is a name and its shape number, autoboxed to Integer. Numbers such as 14, 17, 18
	 * and 100 have no row, so they map to no preset.
	 */
	private static final Object[][] PRESET_TYPES = { { "rect", 1 }, { "roundRect", 2 }, { "ellipse", 3 }, { "diamond", 4 },
		{ "triangle", 5 }, { "rtTriangle", 6 }, { "parallelogram", 7 }, { "trapezoid", 8 }, { "hexagon", 9 },
		{ "octagon", 10 }, { "plus", 11 }, { "star5", 12 }, { "rightArrow", 13 }, { "homePlate", 15 },
		{ "cube", 16 }, { "arc", 19 }, { "line", 20 }, { "plaque", 21 }, { "can", 22 }, { "donut", 23 },
		{ "straightConnector1", 32 }, { "bentConnector2", 33 }, { "bentConnector3", 34 },
		{ "bentConnector4", 35 }, { "bentConnector5", 36 }, { "curvedConnector2", 37 },
		{ "curvedConnector3", 38 }, { "curvedConnector4", 39 }, { "curvedConnector5", 40 }, { "callout1", 41 },
		{ "callout2", 42 }, { "callout3", 43 }, { "accentCallout1", 44 }, { "accentCallout2", 45 },
		{ "accentCallout3", 46 }, { "borderCallout1", 47 }, { "borderCallout2", 48 }, { "borderCallout3", 49 },
		{ "accentBorderCallout1", 50 }, { "accentBorderCallout2", 51 }, { "accentBorderCallout3", 52 },
		{ "ribbon", 53 }, { "ribbon2", 54 }, { "chevron", 55 }, { "pentagon", 56 }, { "noSmoking", 57 },
		{ "star8", 58 }, { "star16", 59 }, { "star32", 60 }, { "wedgeRectCallout", 61 },
		{ "wedgeRoundRectCallout", 62 }, { "wedgeEllipseCallout", 63 }, { "wave", 64 }, { "foldedCorner", 65 },
		{ "leftArrow", 66 }, { "downArrow", 67 }, { "upArrow", 68 }, { "leftRightArrow", 69 },
		{ "upDownArrow", 70 }, { "irregularSeal1", 71 }, { "irregularSeal2", 72 }, { "lightningBolt", 73 },
		{ "heart", 74 }, { "quadArrow", 76 }, { "leftArrowCallout", 77 }, { "rightArrowCallout", 78 },
		{ "upArrowCallout", 79 }, { "downArrowCallout", 80 }, { "leftRightArrowCallout", 81 },
		{ "upDownArrowCallout", 82 }, { "quadArrowCallout", 83 }, { "bevel", 84 }, { "leftBracket", 85 },
		{ "rightBracket", 86 }, { "leftBrace", 87 }, { "rightBrace", 88 }, { "leftUpArrow", 89 },
		{ "bentUpArrow", 90 }, { "bentArrow", 91 }, { "star24", 92 }, { "stripedRightArrow", 93 },
		{ "notchedRightArrow", 94 }, { "blockArc", 95 }, { "smileyFace", 96 }, { "verticalScroll", 97 },
		{ "horizontalScroll", 98 }, { "circularArrow", 99 }, { "uturnArrow", 101 }, { "curvedRightArrow", 102 },
		{ "curvedLeftArrow", 103 }, { "curvedUpArrow", 104 }, { "curvedDownArrow", 105 },
		{ "cloudCallout", 106 }, { "ellipseRibbon", 107 }, { "ellipseRibbon2", 108 },
		{ "flowChartProcess", 109 }, { "flowChartDecision", 110 }, { "flowChartInputOutput", 111 },
		{ "flowChartPredefinedProcess", 112 }, { "flowChartInternalStorage", 113 },
		{ "flowChartDocument", 114 }, { "flowChartMultidocument", 115 }, { "flowChartTerminator", 116 },
		{ "flowChartPreparation", 117 }, { "flowChartManualInput", 118 }, { "flowChartManualOperation", 119 },
		{ "flowChartConnector", 120 }, { "flowChartPunchedCard", 121 }, { "flowChartPunchedTape", 122 },
		{ "flowChartSummingJunction", 123 }, { "flowChartOr", 124 }, { "flowChartCollate", 125 },
		{ "flowChartSort", 126 }, { "flowChartExtract", 127 }, { "flowChartMerge", 128 },
		{ "flowChartOnlineStorage", 130 }, { "flowChartMagneticTape", 131 }, { "flowChartMagneticDisk", 132 },
		{ "flowChartMagneticDrum", 133 }, { "flowChartDisplay", 134 }, { "flowChartDelay", 135 },
		{ "flowChartAlternateProcess", 176 }, { "flowChartOffpageConnector", 177 }, { "leftRightUpArrow", 182 },
		{ "sun", 183 }, { "moon", 184 }, { "bracketPair", 185 }, { "bracePair", 186 }, { "star4", 187 },
		{ "doubleWave", 188 }, { "actionButtonBlank", 189 }, { "actionButtonHome", 190 },
		{ "actionButtonHelp", 191 }, { "actionButtonInformation", 192 }, { "actionButtonForwardNext", 193 },
		{ "actionButtonBackPrevious", 194 }, { "actionButtonEnd", 195 }, { "actionButtonBeginning", 196 },
		{ "actionButtonReturn", 197 }, { "actionButtonDocument", 198 }, { "actionButtonSound", 199 },
		{ "actionButtonMovie", 200 } };

	/** the presets only DrawingML has; ShapeTypeCodes numbers them */
	private static final String[] DRAWINGML_ONLY_PRESETS = { "snip1Rect", "snip2SameRect", "snip2DiagRect",
		"snipRoundRect", "round1Rect", "round2SameRect", "round2DiagRect", "pie", "chord", "teardrop", "frame",
		"halfFrame", "corner", "diagStripe", "mathPlus", "mathMinus", "mathMultiply", "mathDivide", "mathEqual",
		"mathNotEqual", "star6", "star7", "star10", "star12", "heptagon", "decagon", "dodecagon", "cloud", "gear6",
		"funnel", "pieWedge", "swooshArrow", "leftRightRibbon", "leftCircularArrow", "gear9" };

	/**
	 * Maps a preset name to its shape number, for both sets of presets.
	 */
	private static final HashMap<String, Integer> BY_NAME = new HashMap<String, Integer>();

	/**
	 * Maps a shape number back to its preset name. When a number is put twice, the later put wins.
	 */
	private static final HashMap<Integer, String> BY_TYPE = new HashMap<Integer, String>();

	/**
	 * Holds only the DrawingML-only numbers, for isMappedType and getMappedType.
	 */
	private static final HashMap<Integer, String> MAPPED_TYPES = new HashMap<Integer, String>();

	static {
		// Native presets go in first and DrawingML-only names after, so on a shared number BY_TYPE
		// keeps the later name.
		for (Object[] entry : PRESET_TYPES) {
			// If a row's first cell is not a String, or its second not an Integer, these casts
			// fail while the class loads.
			BY_NAME.put((String) entry[0], (Integer) entry[1]);
			BY_TYPE.put((Integer) entry[1], (String) entry[0]);
		}
		for (String name : DRAWINGML_ONLY_PRESETS) {
			// The number is whatever ShapeTypeCodes returns for the name, and it is recorded in
			// all three maps.
			Integer type = Integer.valueOf(ShapeTypeCodes.getShapeTypeCode(name));
			BY_NAME.put(name, type);
			BY_TYPE.put(type, name);
			MAPPED_TYPES.put(type, name);
		}
	}

	private ShapeTypeMapper() {
	}

	/** The shape type of a preset name, -1 for a name that is not a preset. */
	public static int toShapeType(String presetName) {
		// The match is case-sensitive: "roundRect" gives 2, while "RoundRect" and null give -1.
		Integer type = presetName == null ? null : BY_NAME.get(presetName);
		// Unboxing happens only after the null check, so an unknown name never throws.
		return type == null ? -1 : type.intValue();
	}

	/** The preset name of a shape type, null for a type no preset draws. */
	public static String toPresetName(int shapeType) {
		// Example: 5 gives "triangle", while 14 and 0 give null because no row holds them.
		return BY_TYPE.get(Integer.valueOf(shapeType));
	}

	/** Whether the type is a preset only DrawingML has, which the model draws as a custom shape. */
	public static boolean isMappedType(int shapeType) {
		// True only for numbers from the DrawingML-only list, so a native number such as 1 gives
		// false.
		return MAPPED_TYPES.containsKey(Integer.valueOf(shapeType));
	}

	/** The number kept for a mapped type to write its preset back, -1 for a type not mapped. */
	public static int getMappedType(int shapeType) {
		// A mapped type returns its own number unchanged. Any other type gives -1, so 1 gives -1.
		return isMappedType(shapeType) ? shapeType : -1;
	}
}
