/*
 * One static name shared by the whole process, with no locking. Each set replaces it for every
 * later reader.
 */
package com.tf.calc.doc;

/**
 * The spreadsheet screens' own application name, which a saved spreadsheet names as the program
 * that wrote it in place of the application's; null until the spreadsheet screens set it.
 */
public final class CalcAppInfo {

	private static String applicationName;

	private CalcAppInfo() {
	}

	public static String getApplicationName() {
		return applicationName;
	}

	public static void setApplicationName(String _name) {
		applicationName = _name;
	}
}
