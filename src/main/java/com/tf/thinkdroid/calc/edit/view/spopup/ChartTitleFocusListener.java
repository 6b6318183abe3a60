/*
 * Mirrors the title box's focus into the manager's locked flag: it is set to true on gaining focus
 * and to false on losing it. Nothing happens while the builder has no manager.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.view.View;

/**
 * While the chart title box has the focus (the title is being typed) the popups are locked, so
 * that the keyboard coming up doesn't dismiss them.
 */
final class ChartTitleFocusListener implements View.OnFocusChangeListener {

	final CalcSpopupMenuBuilder builder;

	ChartTitleFocusListener(CalcSpopupMenuBuilder builder) {
		this.builder = builder;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (builder.popupManager != null) {
			builder.popupManager.locked = hasFocus;
		}
	}
}
