/*
 * Keeps whole-chart copies from before and after a change and copies them back into the live chart
 * object on undo and redo. Both store methods must run before the edit is undone or redone.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * One undoable change of a chart (its legend, titles, labels ...): a copy of the chart taken
 * before the change (storeChartBeforeState) and one after it (storeAfterState); undo puts the
 * first back into the chart, redo the second, and the book view is drawn again.
 */
public class ChartDocEdit extends AbstractUndoableEdit implements SheetBound {
	private final CalcEditorActivity activity;
	private final SpreadsheetSheet sheet;
	/**
	 * This is the live chart. Undo and redo write into it with copyTo, so the same object stays in
	 * place.
	 */
	private ChartDocument chart;
	private ChartDocument beforeState;
	private ChartDocument afterState;

	public ChartDocEdit(CalcEditorActivity activity, SpreadsheetSheet sheet, ChartDocument chart) {
		this.activity = activity;
		this.sheet = sheet;
		this.chart = chart;
	}

	/** Keeps a copy of the chart as it stands before the change. */
	public final void storeChartBeforeState() {
		beforeState = (ChartDocument) chart.cloneFor(null);
	}

	/** Keeps a copy of the chart as the change left it. */
	public final void storeAfterState() {
		afterState = (ChartDocument) chart.cloneFor(null);
	}

	@Override
	public final boolean isBoundTo(SheetModel target) {
		return target == sheet;
	}

	@Override
	public final void undo() {
		super.undo();
		// This needs storeChartBeforeState to have run; with beforeState null it throws
		// NullPointerException. The stored copy is only read, so undo can run again after a redo.
		beforeState.copyTo(chart);
		refresh();
	}

	@Override
	public final void redo() {
		super.redo();
		// This needs storeAfterState to have run, in the same way.
		afterState.copyTo(chart);
		refresh();
	}

	private void refresh() {
		// With no book view for editing there is nothing to redraw.
		if (activity.getEditorBookViewForEdit() != null) {
			activity.getEditorBookViewForEdit().invalidate();
		}
	}
}
