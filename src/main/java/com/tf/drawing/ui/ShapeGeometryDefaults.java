/*
 * Looks up fixed geometry and colour defaults for an integer shape id, each method being an
 * independent switch with a fallback for ids it does not list. No state is shared, so calls may
 * come in any order. The array lookups build a new array on each call, while the colour lookups
 * hand back the shared constants from ShapeConstants.
 */
package com.tf.drawing.ui;

import com.tf.drawing.MSOColor;

public final class ShapeGeometryDefaults
		implements ShapeConstants {
	/**
	 * Ids 3, 4, 7 to 12, 15, 16, 19 and 20 give 2; 13 gives 1; 17 and 18 give 5; every other id,
	 * such as 1, 2, 5, 6 or 14, gives 0.
	 */
	public static int getAdjustmentCount(int shapeId) {
		int adjCount;
		switch (shapeId) {
		case 4:
		case 8:
		case 12:
		case 16:
		case 20:
		case 9:
		case 10:
			adjCount = 2;
			break;
		case 3:
		case 7:
		case 11:
		case 15:
		case 19:
			adjCount = 2;
			break;
		case 13:
			adjCount = 1;
			break;
		case 17:
		case 18:
			adjCount = 5;
			break;
		default:
			adjCount = 0;
		}

		return adjCount;
	}

	/**
	 * Only 17 and 18 get schemePrimaryColor; getSecondaryColor adds 13 to that pair.
	 */
	public static MSOColor getPrimaryColor(int shapeId) {
		MSOColor color;
		switch (shapeId) {
		case 17:
		case 18:
			color = schemePrimaryColor;
			break;
		default:
			color = grayColor;
		}

		return color;
	}

	public static MSOColor getSecondaryColor(int shapeId) {
		MSOColor color;
		switch (shapeId) {
		case 13:
		case 17:
		case 18:
			color = schemeSecondaryColor;
			break;
		default:
			color = lightGrayColor;
		}

		return color;
	}

	/**
	 * Ids 1 to 16, 19 and 20 give 0.5; 17, 18 and any other value give 1.0.
	 */
	public static double getSizeRatio(int shapeId) {
		double ratio;
		switch (shapeId) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 19:
		case 20:
			ratio = 0.5D;
			break;
		default:
			ratio = 1.0D;
		}

		return ratio;
	}

	/**
	 * The default branch comes before cases 1, 9 and 10, but labels match by value, so those ids
	 * still get -76200 for both entries, and the default's break keeps other ids out of them. For
	 * example, id 2 gives {76200, -76200} and unlisted id 14 gives {25400, 25400}.
	 */
	public static int[] getOffsets(int shapeId) {
		int[] offsets = new int[2];
		switch (shapeId) {
		case 8:
		case 12:
		case 16:
		case 20:
		case 4:
			offsets[0] = 0;
			offsets[1] = 0;
			break;
		case 7:
		case 11:
		case 15:
		case 19:
		case 3:
			offsets[0] = 0;
			offsets[1] = 0;
			break;
		case 13:
			offsets[0] = -38100;
			offsets[1] = -38100;
			break;
		case 18:
			offsets[0] = -12700;
			offsets[1] = -12700;
			break;
		case 2:
			offsets[0] = 76200;
			offsets[1] = -76200;
			break;
		case 6:
			offsets[0] = 76200;
			offsets[1] = 76200;
			break;
		case 5:
			offsets[0] = -76200;
			offsets[1] = 76200;
			break;
		case 17:
			offsets[0] = 12700;
			offsets[1] = 12700;
			break;
		default:
			offsets[0] = 25400;
			offsets[1] = 25400;
			break;
		case 1:
		case 9:
		case 10:
			offsets[0] = -76200;
			offsets[1] = -76200;
		}

		return offsets;
	}

	public static int[] getInsetOffsets(int shapeId) {
		int[] offsets = new int[2];
		switch (shapeId) {
		case 13:
			offsets[0] = -76200;
			offsets[1] = -76200;
			break;
		default:
			offsets[0] = 0;
			offsets[1] = 0;
		}

		return offsets;
	}

	public static double getWidthFactor(int shapeId) {
		double factor;
		switch (shapeId) {
		case 9:
			factor = 0.75D;
			break;
		case 10:
			factor = 1.25D;
			break;
		default:
			factor = 1.0D;
		}

		return factor;
	}

	/**
	 * Ids 3 and 7 give about 0.8660, 4 and 8 about -0.8660, 11 and 15 about 1.4142, 12 and 16
	 * about -1.4142, and all others 0.
	 */
	public static double getTrigFactor(int shapeId) {
		double factor;
		switch (shapeId) {
		case 3:
		case 7:
			factor = sqrt3Over2;
			break;
		case 4:
		case 8:
			factor = -sqrt3Over2;
			break;
		case 11:
		case 15:
			factor = sqrt2;
			break;
		case 12:
		case 16:
			factor = -sqrt2;
			break;
		default:
			factor = 0.0D;
		}

		return factor;
	}

	/**
	 * Ids 9 and 10 match getWidthFactor (0.75 and 1.25); 15, 16 and 20 give -1, 3, 4 and 19 give
	 * 0.5, 7 and 8 give -0.5, and all others 1.0.
	 */
	public static double getAdjustValue(int shapeId) {
		double adjValue;
		switch (shapeId) {
		case 16:
			adjValue = -1.0D;
			break;
		case 20:
			adjValue = -1.0D;
			break;
		case 15:
			adjValue = -1.0D;
			break;
		case 10:
			adjValue = 1.25D;
			break;
		case 9:
			adjValue = 0.75D;
			break;
		case 4:
		case 19:
		case 3:
			adjValue = 0.5D;
			break;
		case 7:
		case 8:
			adjValue = -0.5D;
			break;
		default:
			adjValue = 1.0D;
		}

		return adjValue;
	}

	/**
	 * The values are exactly -1/4096 and -1/8192, so a double holds them without rounding.
	 */
	public static double getTinyOffset(int shapeId) {
		double offset;
		switch (shapeId) {
		case 11:
		case 12:
		case 15:
		case 16:
			offset = -0.000244140625D;
			break;
		case 19:
			offset = -0.0001220703125D;
			break;
		default:
			offset = 0.0D;
		}

		return offset;
	}

	/**
	 * Ids 3, 4, 7, 8, 19 and 20 give {0, 0.5}; 11 and 15 give {-0.5, 0.5}; 10, 12 and 16 give
	 * {0.5, 0.5}; 9 gives {-0.5, -0.5}; all others give {0, 0}.
	 */
	public static double[] getFractionalOffsets(int shapeId) {
		double[] offset = new double[2];
		switch (shapeId) {
		case 3:
		case 7:
			offset[0] = 0.0D;
			offset[1] = 0.5D;
			break;
		case 4:
		case 8:
			offset[0] = 0.0D;
			offset[1] = 0.5D;
			break;
		case 11:
		case 15:
			offset[0] = -0.5D;
			offset[1] = 0.5D;
			break;
		case 10:
		case 12:
		case 16:
			offset[0] = 0.5D;
			offset[1] = 0.5D;
			break;
		case 20:
		case 19:
			offset[0] = 0.0D;
			offset[1] = 0.5D;
			break;
		case 9:
			offset[0] = -0.5D;
			offset[1] = -0.5D;
			break;
		default:
			offset[0] = 0.0D;
			offset[1] = 0.0D;
		}

		return offset;
	}
}
