package com.tf.calc.filter;

/**
 * Helpers the spreadsheet filters share.
 */
public final class FilterUtility {

	private FilterUtility() {
	}

	/**
	 * The file extension of a picture of the drawing's type (TFPicture.type): "png", "jpeg" ...;
	 * "bin" for a type it does not know.
	 */
	public static String getImageExt(int type) {
		switch (type) {
		case 0:
			return "gif";
		case 1:
			return "jpeg";
		case 2:
		case 5:
			return "wmf";
		case 3:
		case 6:
			return "bmp";
		case 4:
			return "png";
		case 7:
			return "emf";
		case 8:
		case 10:
			return "pict";
		case 9:
			return "tiff";
		case 11:
			return "wmz";
		case 12:
			return "emz";
		default:
			return "bin";
		}
	}
}
