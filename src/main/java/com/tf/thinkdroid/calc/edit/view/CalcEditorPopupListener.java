/*
 * Receives popup lifecycle and tab action callbacks for the calc editor. Only a tab action change
 * does any work: it forwards a bundle command to the activity's editor UI manager. The show, hide,
 * dock, undock, guide-button and tab-content callbacks are intentionally empty.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.os.Bundle;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.spopup.v2.PopupLifecycleListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabActionListener;

/**
 * 계산 편집기의 이벤트를 받아서 후처리를 하는 Class입니다.
 */
public final class CalcEditorPopupListener implements PopupLifecycleListener, TabActionListener {
	
    private CalcEditorActivity activity;
    public int selectedTab;
    private SPopupManager popupHost;
    
    public CalcEditorPopupListener(CalcEditorActivity activity, SPopupManager popupHost) {
          this.activity = activity;
          this.popupHost = popupHost;
    }

	public void onPopupShown(int gravity) {
	}

	public void onPopupHidden(int gravity) {
	}

	public void onPopupDocked(int gravity) {
	}

	public void onPopupUndocked(int gravity) {
	}

	/**
	 * The action id and state are ignored, so every tab action change sends the same command 4,
	 * with a null bundle, to the editor UI manager.
	 */
	public void onTabActionChanged(int actionId, int state) {
		activity.getEditorUiManager().forwardBundleCommand(4, (Bundle) null);
	}
	
	public void onGuideButtonChanged(int actionId, boolean state) {
	}

	public void onTabActionContentChanged(int actionId, int state) {
	}
}
