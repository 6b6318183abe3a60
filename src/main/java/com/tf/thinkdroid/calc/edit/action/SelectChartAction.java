package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Leaves chart editing and selects the edited chart shape.
 */
public final class SelectChartAction extends EditorAction {
	
	/**
	 * Constructor a SelectChartAction
	 * 
	 * @param app    the EditorApp instance.
	 * @param id     the action ID.
	 */
	public SelectChartAction(TFActivity app, int id) {
		super(app, id);
	}

	@Override
	protected final void doIt(ActionParams params) {
		EditorBookView bookView = getEditorActivity().getEditorBookViewForEdit();
		if (!bookView.isEditingChart()) {
			return;
		}
		
		CVHostControlShape dbChart = bookView.currentEditingChartShape;
		ActiveCellEdit chartInfo = (ActiveCellEdit) dbChart.getHostControl();
		SpreadsheetSheet sheet = chartInfo.sheet;  // This cast should have no error. If happen, it IS a critical bug!
		bookView.setCurrentEditingChartShape(null);
		// Makes the chart's sheet active when it differs from the sheet the book view currently
		// shows.
		if (sheet != bookView.getWorkbook()) {
			bookView.getCalcDocument().setActiveSheet(sheet.getSheetIndex());
		}

		dbChart.setSelected(true);
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
		// Redraws the now-active sheet so the selected chart shape appears.
		bookView.showSheet(bookView.getCalcDocument().getActiveSheetIndex());
	}
}
