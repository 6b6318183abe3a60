/*
 * Dispatches an export request by kind: EXPORT_PRINT hands the activity to PrintableUtil and
 * returns true, and any other kind does nothing and returns false.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;

/**
 * Hands a document screen's content on to where it is exported.
 */
public final class DocumentExportUtil {

	/** export to the system's print service */
	public static final int EXPORT_PRINT = 2;

	private DocumentExportUtil() {
	}

	/**
	 * Exports what the screen shows in the given way (EXPORT_PRINT: printed through the system's
	 * print service); false for a way it doesn't know.
	 */
	public static boolean export(Activity activity, int kind) {
		switch (kind) {
		case EXPORT_PRINT:
			PrintableUtil.printDocument(activity);
			return true;
		default:
			return false;
		}
	}
}
