/*
 * Holds one ratio per sheet, its print scale divided by 100: a scale of 75 gives 0.75.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * The zoom ratios the print job lays a book's sheets out at, by sheet index: each sheet's print
 * scale.
 */
public final class PageZoom {

	final double[] ratios;

	public PageZoom(Workbook2 book) {
		ratios = new double[book.getSheetCount()];
		for (int i = 0; i < ratios.length; i++) {
			ratios[i] = book.getSheet(i).getPrintInfo().scale / 100.0;
		}
	}
}
