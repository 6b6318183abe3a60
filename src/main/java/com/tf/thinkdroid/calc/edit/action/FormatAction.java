/*
 * Gives the number format actions a shared way to change cell formats. A subclass fills formats in
 * initFormats, turns a choice into a format id and calls applyFormat. applyFormat records the
 * change as a GeneralCEdit named "Number Format". The subclass then sets undoState through
 * getUndoState for its label. undo does nothing here; subclasses override it to reselect their
 * category.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base of the number format category actions: puts a number format on the selected cells as one
 * undoable edit, and keeps the category's action id (undoState) for the undo label.
 */
public abstract class FormatAction extends EditorAction {

	/** the category's action ids, in the order of the format categories */
	private static final int[] CATEGORY_ACTIONS = {
		R.id.calc_act_num_general, R.id.calc_act_num_number, R.id.calc_act_num_currency,
		R.id.calc_act_num_accounting, R.id.calc_act_num_date, R.id.calc_act_num_time,
		R.id.calc_act_num_percentage, R.id.calc_act_num_fraction, R.id.calc_act_num_scientific,
		R.id.calc_act_num_text
	};

	/** the formats the category offers; filled by initFormats */
	protected String[] formats;

	/** the action id of the category last applied */
	protected int undoState;

	public FormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	/** Fills formats. */
	protected abstract void initFormats();

	/** Puts the category back in the format picker. */
	protected void undo() {
	}

	/**
	 * The action id of format category index (0 general ... 9 text), as getNumFormatLabel takes it.
	 */
	protected final int getUndoState(int category) {
		// category must be 0 to 9; e.g. 2 gives R.id.calc_act_num_currency.
		return CATEGORY_ACTIONS[category];
	}

	/**
	 * Puts the number format with this id on the selected cells.
	 */
	protected final void applyFormat(short formatId) {
		CalcEditorActivity ctx = getEditorActivity();
		EditorBookView bookView = ctx.getEditorBookViewForEdit();
		CalcSheet sheet = bookView.getWorkbook();
		SelectionRange selection = sheet.getSelection();

		// Same undo/redo bracket as FontAction: the before state is saved after bookView.undo(),
		// and the edit is added before bookView.redo().
		bookView.undo();
		GeneralCEdit edit = new GeneralCEdit(ctx, "Number Format", sheet, selection.copy());
		edit.prepare();
		edit.saveBeforeState();

		CellStyleApplier cellStyle = new CellStyleApplier(sheet);
		cellStyle.setNumFormat(formatId);
		cellStyle.applyToSelection();
		sheet.refreshRows(selection.getBounds().firstRow, selection.getBounds().lastRow);
		CellEditActions.firePropertyChange(ctx, sheet, "cellData", null, null);

		// The after state is taken through end(), once the applier has run and listeners have been
		// told.
		edit.end();
		bookView.addUndoableEdit(edit);
		bookView.redo();
	}
}
