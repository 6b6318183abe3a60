/*
 * Holds one loaded workbook, set once at construction, so it can be shown again.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.Workbook2;

/**
 * What the viewer keeps across a configuration change: the loaded book, so it is shown again
 * without loading.
 */
final class RetainedState {

	final Workbook2 book;

	RetainedState(Workbook2 book) {
		this.book = book;
	}
}
