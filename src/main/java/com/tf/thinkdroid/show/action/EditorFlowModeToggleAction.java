/*
 * Toggles the editor's display mode, taking a different path by orientation. In portrait it leaves
 * text-select and crop mode, sets view mode from the flow state's readOnly flag, then toggles flow
 * mode and refreshes the popup if still read-only. In landscape it computes a new view mode from
 * edit mode, view mode and the DRM edit flag, then refreshes the action bar. Both paths return
 * false.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.common.view.flow.FlowLaunchState;

public final class EditorFlowModeToggleAction extends ShowAction {

	/**
	 * 액션을 생성한다.
	 * 
	 * @param activity 액션에 대한 업무로직을 가진 액티비티
	 * @param actionId 액션ID
	 * 
	 */
	public EditorFlowModeToggleAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

    @Override
    protected final boolean handleWithoutIntent(ActionParams paramActionParams) {
    	
        ShowEditorActivity activity = (ShowEditorActivity) this.getShowActivity();
        
        // Runs before the orientation check, so both branches start from the prepared state.
        activity.prepareFlowModeToggle();
        
        if( activity.isPortrait() ){
            FlowLaunchState flowModeManager = activity.getFlowModeManager();
            ShowEditorStateController modeHandler = (ShowEditorStateController) activity.getModeHandler();
            if (modeHandler.isTextSelectMode()) {
                modeHandler.stopTextSelectMode();
            }
            if (modeHandler.isCropMode()) {
                activity.endCropAction();
            }
            // readOnly is read before toggleFlowMode: when false the soft keyboard is hidden and
            // view mode turned on, when true view mode is turned off.
            if (flowModeManager.readOnly == false) {
            	View focus = activity.getCurrentFocus();
    			if (focus != null) {
                    activity.getModeHandler().hideSoftKeyboard(focus);
                }
    			modeHandler.setViewMode(true, false);
            }
            else {
            	modeHandler.setViewMode(false, false);
            }
            activity.toggleFlowMode();
            // Read again after the toggle, so this checks the state toggleFlowMode left behind.
            if (flowModeManager.readOnly) {
                activity.getSpopupView().refresh();
            }
        }else{
        	ShowViewController modeHandler = activity.getModeHandler();
        	// When not in edit mode and drm_edit_permission is true (true if absent), view mode
        	// becomes false; otherwise it is the inverse of the current view mode. E.g. in edit
        	// mode with view mode off, the result is true.
        	boolean viewMode =
	            (!activity.getModeHandler().isEditMode())
	            && (activity.getDocumentContext().getBoolean("drm_edit_permission", true))  ? 
	        		false : !activity.getModeHandler().isViewMode();
	        modeHandler.setViewMode(viewMode, false);
	        activity.updateActionbarMenu();
        }
        
        return false;
    }
}
