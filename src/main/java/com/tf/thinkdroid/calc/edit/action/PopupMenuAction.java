/*
 * Opens or toggles the selection popup for the insert and properties-edit actions. It first hides
 * the auto-filter list and any visible input indicator. If the popup is already showing, insert
 * hides it when the tab bar index equals the image-menu item id, and properties-edit hides it when
 * they differ; the action stops there. Otherwise it refreshes selection state, forwards command 4
 * or 2 by action id, commits any open shape edit, and scrolls to the active cell when no shapes
 * are selected.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.res.Configuration;
import android.view.View;

import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;

@SuppressWarnings("deprecation")
public final class PopupMenuAction extends EditorAction {

	public PopupMenuAction(TFActivity context, int id, ConditionRegistry registry) {
		super(context, id, new ConditionController[] { registry.getController(0),
				registry.getController(40),
				registry.getController(37) });
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		CalcEditorActivity activity = getEditorActivity();
		
		// close auto-filter list view
		activity.setAutoFilterListViewVisible(false);
		
		boolean isIMEIndicatorVisible = activity.getInputHelper().getInputState().indicator.getVisibility() == View.VISIBLE;
		if (isIMEIndicatorVisible) {
			activity.getInputHelper().getInputState().hideIndicator();
		}
		
		if (activity.getEditorUiManager().spopupController.isShowing()) {
			int menuId = activity.getEditorUiManager().spopupController.getPopupMenu().getItemByActionId(R.id.calc_act_image_menu).getId();
			// The toggle rule compares the image-menu item's id directly with the popup's current
			// tab bar index.
			int popupMenuId = activity.getEditorUiManager().spopupController.getPopupMenu().getTabBarIndex();
			if (getActionID() == R.id.calc_act_spopup_insert) {
				if (popupMenuId == menuId) {
					activity.getEditorUiManager().spopupController.hide();
					return;
				}
			} else if (getActionID() == R.id.calc_act_spopup_properties_edit) {
				if (popupMenuId != menuId) {
					activity.getEditorUiManager().spopupController.hide();
					return;
				}
			}
		}
		
		// The refresh runs with the popup controller flagged as updating, and the flag is cleared
		// right after.
		activity.getEditorUiManager().spopupController.setUpdating(true);
		activity.refreshSelectionState();
		activity.getEditorUiManager().spopupController.setUpdating(false);
		
		// Any other action id forwards no command.
		if (getActionID() == R.id.calc_act_spopup_properties_edit) {
			activity.getEditorUiManager().forwardCommand(4);
		} else if (getActionID() == R.id.calc_act_spopup_insert) {
			activity.getEditorUiManager().forwardCommand(2);
		}
		
		if (activity.isShapeEditorVisible()) {
			activity.commitShapeEdit();
		}
		
		/*
		 * Only selected cells and not shapes
		 * 
		 */
		if (activity.getSelectedShapes() == null) {

			final EditorBookView view = activity.getEditorBookViewForEdit();
			// The runnable reads this range object when it runs, so it uses the active cell the
			// selection holds at that moment.
			final SelectionRange range = view.getActiveSheet().getSelection();
			// make the selection visible
			if (DisplayUtils.isLargeScreen(activity)) {
				if (activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					view.scrollToRow(range.activeCell.row);
				} else {
					view.scrollToColumn(range.activeCell.col);
				}
			} else {
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						view.ensureCellVisible(range.getActiveRow(), range.getActiveCol(), true);
					}
				}, 200L);
			}

		}
	}

}
