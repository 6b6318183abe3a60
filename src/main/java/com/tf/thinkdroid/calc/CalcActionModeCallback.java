/*
 * Drives the spreadsheet viewer's contextual action mode: it builds the mode's menu, sends the
 * copy, share and freeze items to registered actions, and restores the view when the mode ends.
 * While the mode is open the action bar stays visible, and cell selection is on unless shapes are
 * selected. Which items show depends on shape selection, on whether the device is a phone, and on
 * whether the active sheet is frozen. Each handled item ends the mode through activity.actionMode,
 * and onDestroyActionMode then clears that field.
 */
package com.tf.thinkdroid.calc;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * Handles callback of action bar menu.
 * 
 *
 */
final class CalcActionModeCallback implements ActionMode.Callback {
	protected final CalcViewerActivity activity;

	/**
	 * constructor
	 * 
	 * @param activity owner activity
	 */
	public CalcActionModeCallback(CalcViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false tells the framework the menu was not changed, so the menu built in
		// onCreateActionMode stays as it is.
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		activity.fullScreener.setAlwaysShowActionBar(false);
		// The selectionMode event is sent only if the view was in selection mode, with FALSE as
		// its last argument.
		if (activity.calcView.selectionMode) {
			activity.fireEvent(CVMutableEvent.create(this, "selectionMode", null, Boolean.FALSE));
		}
		activity.calcView.setSelectionEnabled(false);
		activity.getBookView().setShapeTrackerTarget(null);
		// onActionItemClicked calls finish on this field, so it must stay set for as long as the
		// mode is open.
		activity.actionMode = null;
		activity.updateFreezeButton();
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		activity.fullScreener.setAlwaysShowActionBar(true);
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.calc_actionmode, menu);
		// With shapes selected, cell selection is off and copy and freeze are hidden; otherwise
		// copy is shown, and freeze only on non-phone devices.
		if (activity.getSelectedShapes() != null && activity.getSelectedShapes().getShapeCount() != 0) {
			activity.calcView.setSelectionEnabled(false);
			menu.findItem(R.id.calc_actionmode_copy).setVisible(false);
			menu.findItem(R.id.calc_actionmode_freeze).setVisible(false);
		} else {
			if(DisplayUtils.isPhone(activity)) {
				activity.calcView.setSelectionEnabled(true);
				menu.findItem(R.id.calc_actionmode_copy).setVisible(true);
				menu.findItem(R.id.calc_actionmode_freeze).setVisible(false);
				
			}else {
				activity.calcView.setSelectionEnabled(true);
				menu.findItem(R.id.calc_actionmode_copy).setVisible(true);
				menu.findItem(R.id.calc_actionmode_freeze).setVisible(true);
			}
		}
		
		// The freeze item's title names the next step, unfreeze for a frozen sheet and freeze
		// otherwise; this runs even when the item was hidden above.
		if(activity.book.getActiveSheet() != null)	{
			if(activity.book.getActiveSheet().isFrozen() ) {
                menu.findItem(R.id.calc_actionmode_freeze).setTitle(activity.getResources().getString(R.string.calc_unfreeze_panes));
            }else {
                menu.findItem(R.id.calc_actionmode_freeze).setTitle(activity.getResources().getString(R.string.calc_freeze_panes));
            }
		}
		
		// Share depends only on the device type, not on what is selected.
		if(DisplayUtils.isPhone(activity)) {
			menu.findItem(R.id.calc_actionmode_share).setVisible(false);
		} else {
			menu.findItem(R.id.calc_actionmode_share).setVisible(true);
		}
		
		return true;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.calc_actionmode_copy) {
			// Copy runs the clipboard action with a null argument, then ends the mode.
			activity.getAction(R.id.calc_act_copy_to_clipboard).action(null);
			activity.actionMode.finish();
		} else if (item.getItemId() == R.id.calc_actionmode_share) {
			ShapeList shapes = activity.getSelectedShapes();
			// Share picks its action by selection: selected shapes first, then a selection of the
			// whole sheet, else the selected cells.
			if(shapes != null && shapes.getShapeCount() > 0) {
			    activity.getAction(R.id.calc_act_shared_shape).action(null);
			}
			else {
				SheetModel sheetModel = activity.getBook().getActiveSheet();
	            if (sheetModel.getSelection().isEntireSheet(sheetModel)) {
	                activity.getAction(R.id.calc_act_shared_sheet).action(null);
	            } else {
				    activity.getAction(R.id.calc_act_shared_cell).action(null);
	            }
			}
			activity.actionMode.finish();
		} else {
			// Freeze and any unrecognised item both return false; only freeze runs an action and
			// ends the mode.
			if (item.getItemId() == R.id.calc_actionmode_freeze) {
				activity.getAction(R.id.calc_act_freeze_panes).action(null);
				activity.actionMode.finish();
			}
			return false;
		}

		return true;
	}
}
