/*
 * Lets the user jump to a cell reference typed into a go-to dialog. doIt shows the dialog and
 * marks the book view as showing a dialog until shortly after it closes. onClick turns the typed
 * text into a formula, evaluates it, and accepts only a RangeGroup result. On the active sheet the
 * range is selected through selectReference. On another sheet the selection and active cell are
 * set on that sheet, and the UI manager switches to it. Any failure becomes an "invalid reference"
 * toast.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.CalcEngine;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Controller for goto cell action
 */
public class GoToCellAction extends CalcActionController 
	implements DialogInterface.OnClickListener,
	View.OnClickListener {

	public GoToCellAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	/**
	 * Selects the given cell range on the active sheet and scrolls to it.
	 * @param cellRange 
	 */
	public void selectReference(CellRange cellRange) {
		BookView bookView = getCalcActivity().getBookView();
			SheetModel sheet = bookView.getActiveSheet();
			SelectionRange range = sheet.getSelection();
			int row = cellRange.firstRow;
			short col = cellRange.firstCol;
			// When the first cell belongs to a merged area, the whole merged range is selected
			// instead of the requested one.
			if (sheet.isMergedCell(row, col)) {
				CellRange fcRange = sheet.getMergedRange(row, col);
				range.setRange(fcRange, false);
			} else {
				range.setRange(cellRange, false);
			}
			
			// Scrolling always targets the first cell of the requested range, even when a merged
			// range was selected.
			bookView.scrollToCell(cellRange.firstRow, cellRange.firstCol, true);
	}

	@Override
	protected void doIt(ActionParams params) {
		final CalcViewerActivity calcActivity = getCalcActivity();
			
			AlertDialog dialog = getCalcActivity().createGoToDialog();
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The dialog flag is cleared 100 ms after dismissal rather than right away.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							calcActivity.getBookView().setShowDialog(false);
						}
					}, 100);
				}
			});
			
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			dialog.show();
			
			// The OK button starts disabled; the buttons exist only after show, which is why this
			// follows it.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.actionbar_item_bg);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.actionbar_item_bg);
			calcActivity.getBookView().setShowDialog(true);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CalcViewerActivity calcActivity = getCalcActivity();
		EditText entryField = (EditText) ((Dialog) dialog).findViewById(R.id.field_input); 
    	entryField.selectAll();
    	String text = entryField.getText().toString();
    	
    	try {
	    	// A sheet name containing non-alphanumeric characters is wrapped in quotes before
	    	// parsing, for example "My Sheet!A1" becomes "'My Sheet'!A1".
	    	int exclam = text.indexOf('!');
	    	if (exclam >= 0) {
	    		String namePart = text.substring(0, exclam);
	    		if (DocUtils.containsNonAlphanumeric(namePart)) {
	    			text = new StringBuilder().append('\'').append(namePart).append('\'').append(text.substring(exclam)).toString();
	    		}
	    	}
	    	
	    	Workbook2 wb = calcActivity.getBookView().getBook();
	    	CalcEngine formulaTools = wb.getCalcEngine();
			// The text is parsed as a formula body by adding "=", relative to the active sheet,
			// and then evaluated.
			byte[] tokens = formulaTools.getParser().parse("=" + text, wb.getActiveSheetIndex(), true);
			Object range = formulaTools.getEvaluator().evaluate(tokens, wb.getActiveSheetIndex());
			
			// Any non-range result, such as the number from "1+1", throws and ends up in the
			// invalid-reference toast.
			if (range instanceof RangeGroup) {
				RangeGroup rg = (RangeGroup) range;
				SheetModel ms = wb.getSheet(rg.getSheetIndex(wb));
				
				// A reference into a hidden sheet is rejected unless the preference to show hidden
				// sheets is on.
				if (ms.isHidden() && !CalcPreferences.isShowHiddenSheets(calcActivity)) {
					throw new Exception();
				}
				
				int sheetIndex = rg.getSheetIndex(wb);
				// Same sheet: select and scroll in place, then fire a selection change event.
				// Other sheet: set that sheet's active cell to the range's first cell and select
				// the range in the workbook, then switch the UI to that sheet.
				if (sheetIndex == wb.getActiveSheetIndex()) {
					selectReference(rg.getRange(0)); // select the ranges.
					calcActivity.propertyChange(CVMutableEvent.create(calcActivity, "selction", null, null));
				} else {
					calcActivity.getBookView().cellSelectionVisible = true;
					ms.setActiveRow(rg.getRange(0).firstRow);
					ms.setActiveColumn(rg.getRange(0).firstCol);
	    			wb.selectRange(rg);
	    			
	    			calcActivity.getUIManager().onSelected(sheetIndex);
				}
				// Any shape selection is cleared so the cell selection is the visible one.
				calcActivity.setSelectedShapes(null);
				calcActivity.getBookView().notifySelectionVisibility(true);
			} else {
				throw new Exception();
			}
    	} catch (Exception e) {
			String msg = calcActivity.getResources().getString(R.string.calc_msg_invalid_ref);
			calcActivity.showToastMessage(msg);
    	}
	}
	
}
