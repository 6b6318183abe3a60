/*
 * Edit that holds no document state: undo and redo both end inline text selection. When a text
 * wrapper with a root view is present while text-select mode is on, the root view is first given
 * modified flag 8. ShowDrawingUndoManager adds this edit when a text format defining TEXT_FLOW is
 * recorded.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.text.InlineTextEditor2;

class ShowResetEditModeEdit extends SUndoableEdit {

    private ShowActivity activity;

    public ShowResetEditModeEdit(ShowActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override public final void undo() {
        super.undo();

        resetEditMode();
    }

    @Override public final void redo() {
        super.redo();

        resetEditMode();
    }

    private void resetEditMode() {
        ShowViewController modeHandler = activity.getModeHandler();
        InlineTextEditor2 textWrapper = modeHandler.getTextWrapper();
        if (textWrapper != null) {
            if (textWrapper.getRootView() != null && modeHandler.isTextSelectMode()) {
                textWrapper.getRootView().setModifiedFlag((byte) 8);
            }
        }
        modeHandler.stopTextSelectMode();
    }

}
