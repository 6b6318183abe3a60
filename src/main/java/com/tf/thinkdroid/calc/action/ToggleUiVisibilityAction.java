/*
 * Toggles whether the calc panels are enabled, and in SDK read-only mode also toggles full screen.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcPanelController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * ToggleUiVisibility
 */
public final class ToggleUiVisibilityAction extends CalcActionController {
	
	public ToggleUiVisibilityAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	protected void doIt(ActionParams params) {
		CalcPanelController uiManager = getCalcActivity().getUIManager();
		
		// Panels are enabled when the UI manager reports it cannot close, and disabled when it
		// can.
		uiManager.onEnabledChanged(!uiManager.canClose());
		
		// 그다음 Full Screen 처리를 수행한다.
		if (getCalcActivity().isSDKMode() &&
				getCalcActivity().getActionController().isReadOnlyMode()) {
			// Full screen is toggled only when both the SDK-mode and read-only conditions hold;
			// otherwise only the panels change.
			getCalcActivity().fullScreener.toggle();
		}
	}
}
