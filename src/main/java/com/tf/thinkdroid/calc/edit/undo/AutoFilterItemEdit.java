/*
 * Records an AutoFilter change together with the row-height snapshot kept by RowHeightResizeEdit,
 * for three cases set by addOrRemove: null for changed conditions, true for an added filter and
 * false for a removed one. capturePreState must run before the change and capturePostState after
 * it. The pre-state snapshot of filter states and cloned items is taken for the null and false
 * cases, the post-state snapshot only for null. Undo and redo rebuild, dispose or re-apply the
 * ActiveArea, then refresh the AutoFilter actions and fire cell-content and condition-changed
 * events.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Undoable edit for adding, removing or changing an auto filter.
 */
public class AutoFilterItemEdit extends RowHeightResizeEdit {
	/** SUID */
	private static final long serialVersionUID = -4720745794781293396L;
	/**The copied undo filter states.*/
	private boolean[] undoManagerState;
	/**
	 * Filter states after the change; filled only when addOrRemove is null.
	 */
	private boolean[] redoManagerState;
	/**
	 * The copied undo auto filter array.
	 */
	private AutoFilterItem[] undoAutoFilters;
	/**
	 * Cloned items after the change; stays null when the filter had no items.
	 */
	private AutoFilterItem[] redoAutoFilters;
	/** null: filter conditions changed, true: filter added, false: filter removed. */
	private Boolean addOrRemove;

	/**
	* Create the auto filter undoable edit
	*/
	public AutoFilterItemEdit(CalcEditorActivity activity, SheetModel sheet, SelectionRange selection, int range0, int range1, Boolean addOrRemove) {
		// The sheet is cast to CalcSheet, so any other SheetModel type throws here.
		super(activity, (CalcSheet)sheet, selection, range0, range1);

		this.addOrRemove = addOrRemove;
	}
	
	/**
	 * Captures the pre state
	 */
	@Override
	public final void capturePreState() {
		super.capturePreState();
		
		ActiveArea autoFilter = sheet.autoFilter;

		// Only a condition change or a removal needs the old filter, because undoing an add just
		// discards the filter.
		if ((addOrRemove  == null) || addOrRemove == false ){
			// a state for each column of the filter range
			boolean[] filterStates = new boolean[autoFilter.getFilterCount()];
			undoManagerState = filterStates;
			for (int i = 0; i < autoFilter.getFilterStates().length; i++) {
				filterStates[i] = autoFilter.getFilterStates()[i];
			}

			if(autoFilter != null && autoFilter.getFilterCount() > 0) {
				undoAutoFilters = new AutoFilterItem[autoFilter.getFilterCount()];
				for (int i = 0; i < autoFilter.getFilterCount(); i++) {
					// Each item is cloned, so the snapshot holds separate objects from the live
					// filter's items.
					AutoFilterItem item = (AutoFilterItem) autoFilter.getItem(i).clone();
					undoAutoFilters[i] = item;
				}
			}
		}
	}
	
	/**
	 * Undoes the auto filter edit.
	 */
	@Override
	public final void undo() {
		SelectionRange resultSelection = null;
		ActiveArea autoFilter = null;

		SheetModel sheet = this.sheet;
		// For a change or a removal, row heights are restored before the filter is touched.
		if ((addOrRemove == null) || addOrRemove == false )
			super.undo();

		if (addOrRemove == null) {
			autoFilter = sheet.autoFilter;
			resultSelection = new SelectionRange(sheet.getSheetIndex(), sheet.autoFilter.getRange());
		} else if (addOrRemove == false) {
			resultSelection = selection;
			// Undoing a removal builds a new ActiveArea over the stored selection's active range
			// and installs it with its buttons.
			autoFilter = new ActiveArea(sheet, selection.getActiveRange());
			sheet.autoFilter = autoFilter;
			autoFilter.addButtons();
		} else if (addOrRemove == true) {
			autoFilter = sheet.autoFilter;
			// Undoing an add disposes the filter and clears the sheet field before restoring row
			// heights, the reverse of the order used in the other cases.
			autoFilter.dispose();
			sheet.autoFilter = null;
			super.undo();
		}

		if ((addOrRemove == null) || addOrRemove == false ){
			// The old states and items from capturePreState go onto the current or rebuilt filter;
			// undoAutoFilters is still null if the old filter had no items.
			autoFilter.setFilterStates(undoManagerState);
			autoFilter.setFilters(undoAutoFilters);
		}

		// The filter list view is hidden in every case.
		activity.setAutoFilterListViewVisible(false);
		refreshRows();

		// notify listeners
		fireSheetEvent(sheet, "cellContent", null, resultSelection);
		// Listeners first get a cell-content event over the result selection, which is null for an
		// undone add, then a condition-changed event.
		fireSheetEvent(sheet, "autofilterConditionChanged", null, null);
	}
	
	/**
	 * Captures the post state
	 */
	@Override
	public final void capturePostState() {
		super.capturePostState();
		
		ActiveArea autoFilter = sheet.autoFilter;

		if (addOrRemove == null) {
			boolean[] filterStates = new boolean[autoFilter.getFilterCount()];
			redoManagerState = filterStates;
			for (int i = 0; i < autoFilter.getFilterStates().length; i++) {
					filterStates[i] = autoFilter.getFilterStates()[i];
			}

			if(autoFilter != null && autoFilter.getFilterCount() > 0) {
				redoAutoFilters = new AutoFilterItem[autoFilter.getFilterCount()];
				for (int i = 0; i < autoFilter.getFilterCount(); i++) {
					AutoFilterItem item = (AutoFilterItem) autoFilter.getItem(i).clone();
					redoAutoFilters[i] = item;
				}
			}
		}
	}

	/**
	 * Redoes the auto filter edit.
	 */
	@Override
	public final void redo() {
		// Unlike undo, redo restores the post-change row heights first in every case.
		super.redo();

		SelectionRange resultSelection = null;
		ActiveArea autoFilter = null;
		SheetModel sheet = this.sheet;

		if (addOrRemove == null) {
			
			autoFilter = sheet.autoFilter;

			CellRange cr1= sheet.autoFilter.getRange();
			resultSelection = new SelectionRange(sheet.getSheetIndex(), cr1);

			// Only the condition-change case re-applies the snapshot taken by capturePostState.
			autoFilter.setFilterStates(redoManagerState);
			autoFilter.setFilters(redoAutoFilters);
		} else if (addOrRemove == false) {
			autoFilter = sheet.autoFilter;

			// Redoing a removal leaves resultSelection null for the cell-content event.
			autoFilter.dispose();
			sheet.autoFilter = null;
		} else if (addOrRemove == true) {
			autoFilter = sheet.autoFilter;
			// The filter just read is replaced at once by a new ActiveArea over the stored
			// selection.
			autoFilter = new ActiveArea(sheet, selection.getActiveRange());
			sheet.autoFilter = autoFilter;
			autoFilter.addButtons();

			resultSelection = selection;
		}

		activity.setAutoFilterListViewVisible(false);
		refreshRows();

		// notify listeners
		fireSheetEvent(sheet, "cellContent", null, resultSelection);
		fireSheetEvent(sheet, "autofilterConditionChanged", null, null);
	}

	/**
	* Updates action button states.
	*/
	private void refreshRows() {
		// show "Remove Autofilter" or "Add Autofilter"
		ActiveArea autoFilter = sheet.autoFilter;
		// The action label offers add when no filter exists and remove otherwise.
		String text = (autoFilter == null) ?
				activity.getResources().getString(R.string.calc_autofilter_add):activity.getResources().getString(R.string.calc_autofilter_remove);
		activity.getEditorUiManager().setActionValue(R.id.calc_act_auto_filter, text);
		// enable "Show All"
		boolean enable = false;
		if(autoFilter != null) {
			boolean[] statuses = autoFilter.getFilterStates();
			for (int i = 0; i < statuses.length; i++) {
				// Show All is enabled when any state is false: states true, false, true enable it,
				// while all-true or an empty array leave it disabled.
				if(statuses[i] != true) {
					enable = true;
				}
			}
		}
		activity.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_show_all, enable);
	}
}
