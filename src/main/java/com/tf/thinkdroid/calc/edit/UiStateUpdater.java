package com.tf.thinkdroid.calc.edit;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;

/*
 * Marks the document modified (after an edit; on restore, as it was saved) and refreshes the UI
 * controllers.
 */
final class UiStateUpdater implements Runnable {
    private final CalcEditorActivity activity;
    private final boolean enabled;
    
    UiStateUpdater(CalcEditorActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        DocumentContext dc = DocumentContext.getContext(activity.getBook());
        // The mode is written only when it differs, to avoid a redundant change.
        if (enabled != dc.isModified()) {
        	dc.setModified(enabled);
        }
        
        ConditionRegistry uiStateManager = activity.getUIStateManager();        
        // Controllers 13 and 12 are refreshed after the mode change so they read the new state.
        uiStateManager.getController(13).update(); 
        uiStateManager.getController(12).update();
    }
}
