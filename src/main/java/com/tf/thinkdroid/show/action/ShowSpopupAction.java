/*
 * Opens, switches or closes the editor's tabbed pop-up menu for the mode given by this action's
 * id. Repeating the request for the menu already pending closes it. Otherwise the menu is
 * dismissed when needed and switched with updateMode. That switch is delayed 100 ms when the
 * comment editor's keyboard must be hidden first, or when text-select mode must end before the
 * insert-object menu. Crop mode is ended beforehand, and on phones the soft keyboard is hidden
 * afterwards whenever a root view exists.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

/**
 * The Spopup changer action.
 */
public final class ShowSpopupAction extends ShowAction {
    


	/** constructor */
	public ShowSpopupAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		// A zero first entry in popupIds triggers applyFontList before the menu is used.
		if(activity.popupIds[0] == 0){
			activity.applyFontList();
		}
		
		final ShowSpopupMenu menuView = activity.getSpopupView();
		ShowViewController mode = activity.getModeHandler();
		
		if(mode.isCropMode()){
			activity.endCropAction();
			// Ending crop clears pendingUpdate, so the repeat check below can't close the menu and
			// the menu is switched instead.
			menuView.pendingUpdate = false;
		}
		
		if(menuView.pendingUpdate && getActionID() == menuView.currentMode){ //menu canceled when repeat
			menuView.closeMenu();
		} else{
			if(activity.getCommentUIManager().commentView.isEditing()){
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCommentUIManager().commentView.getWindowToken(), 0);
				// Dismissing and switching are posted 100 ms later, after the keyboard hide
				// request, instead of running at once.
				activity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						menuView.dismissMenu();
						menuView.updateMode(getActionID());
					}
				}, 100);
			} else if(getActionID() == R.id.show_action_insert_object_spopup && mode.isTextSelectMode()){
				mode.stopTextSelectMode();
				activity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						menuView.dismissMenu();
						menuView.updateMode(getActionID());
					}
				}, 100);
			} else {
				TabbedPopup popup = menuView.menu;
				// A pinned menu, or one that isn't dismissible, stays open and is only switched to
				// the new mode.
				if(!menuView.contentManager.isPinned() && popup.isDismissible()){
					menuView.dismissMenu();
				}
				menuView.updateMode(getActionID());
			}
		}
		if ((EditableRootView) mode.getRootView() != null) {
			if (!DisplayUtils.isTablet(getShowActivity())) {
				activity.getModeHandler().hideSoftKeyboard(activity.getContainerView());
			}
		}
	}

}
