package com.tf.thinkdroid.calc.view.tab;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The tab manager that works on the sheets of the activity's book.
 */
public abstract class SheetTabHandler implements TabManager {
	protected final CalcViewerActivity activity;

	public SheetTabHandler(CalcViewerActivity activity) {
		this.activity = activity;
	}
}
