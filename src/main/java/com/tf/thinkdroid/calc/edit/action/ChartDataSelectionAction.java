/*
 * Puts the selected chart into source-range editing. The chart's data range is read, the active
 * sheet is switched to the sheet holding it, and the range is sent to listeners as a
 * "chartDataSelectionAdjusting" event. Before that, the shape-related action bar items are
 * disabled or hidden and the chart shape is deselected. A chart with no source ranges and no pivot
 * reference uses the current sheet with all four bounds left at 0. A pivot chart, or a range that
 * reports -1 for any bound, ends the action without changes.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.calc.doc.CalcDocument;
import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public final class ChartDataSelectionAction extends EditorAction {

	public ChartDataSelectionAction(TFActivity host, int actionId) {
		super(host, actionId);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookView = activity.getEditorBookView();
		// The cast assumes the selected shape is a host-control shape; only a null selection is
		// handled.
		CVHostControlShape shape = (CVHostControlShape) activity.getSelectedShape();
		if (shape == null) {
			return;
		}
		
		CalcDocument doc = bookView.getCalcDocument();
		ActiveCellEdit chart = ((ActiveCellEdit) shape.getHostControl());
		
		SheetModel sheet = null;
		
		int firstRow = 0;
		int firstColumn = 0;
		int lastRow = 0;
		int lastColumn = 0;
		// The bounding range of all source ranges is used, so several separate ranges become one
		// rectangle covering them.
		RangeGroup range = ChartDocUtils.getSourceRanges(chart);
		if (range != null) {
			sheet = doc.getSheet(range.getSheetIndex(doc));
			firstRow = range.getBoundingRange().firstRow;
			firstColumn = range.getBoundingRange().firstCol;
			lastRow = range.getBoundingRange().lastRow;
			lastColumn = range.getBoundingRange().lastCol;
		} else if (chart.getPivotRef() == null) {
			// PIVOT CHART인 경우에는 chart.getPivotRef()가 null이 아니므로 그냥 지나가도록.
			sheet = bookView.getWorkbook();
		}
		
		// Because sheet stays null for a pivot chart without source ranges, this check also ends
		// the action for that case.
		if (sheet == null || firstRow == -1 || firstColumn == -1 || lastRow == -1 || lastColumn == -1) {
			return;
		}
		
		IActionbarManager actionbar = activity.getActionbarManager();
		
		if (actionbar != null) {
			actionbar.setEnabled(R.id.calc_act_format_shape, false);
			actionbar.setEnabled(R.id.act_chart_property_menu, false);
			actionbar.setEnabled(R.id.calc_act_multi_selection_menu, false);
			
			// The format-shape item stays visible but disabled, while the chart property and
			// multi-selection items are hidden.
			actionbar.setItemVisibility(R.id.calc_act_format_shape, View.VISIBLE);
			actionbar.setItemVisibility(R.id.act_chart_property_menu, View.GONE);
			actionbar.setItemVisibility(R.id.act_chart_property_menu_other, View.GONE);
			actionbar.setItemVisibility(R.id.calc_act_multi_selection_menu, View.GONE);
		}

		shape.setSelected(false);
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
		
		// The sheet is switched before the event is fired and before the last line reads
		// doc.getActiveSheet(), so the selection handed to the edit view belongs to the chart's
		// source sheet.
		if (bookView.getWorkbook() != sheet) {
			doc.setActiveSheet(sheet.getSheetIndex());
		}
		bookView.setCurrentEditingChartShape(shape);
		bookView.clearSelectionRange();
		CellPosition currentCellRef = new CellPosition();
		currentCellRef.setSheetName(sheet.getSheetIndex());
		currentCellRef.setRange(firstRow, firstColumn, lastRow, lastColumn);
		// The event value is a two-element array: the CellRange first, then the CellPosition
		// carrying the sheet index.
		firePropertyChange(sheet, "chartDataSelectionAdjusting", null, new Object[]{new CellRange(firstRow, firstColumn, lastRow, lastColumn), currentCellRef});
		activity.getEditorBookViewForEdit().setSelection(doc.getActiveSheet().getSelection());
	}
}
