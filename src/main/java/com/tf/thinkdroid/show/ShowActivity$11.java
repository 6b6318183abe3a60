/*
 * Ends text-select mode when a view regains focus while the selection is only a caret, meaning a
 * range with no length.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.FocusChangeListener;
import com.tf.thinkdroid.show.text.SelectionRange;

final class ShowActivity$11 implements FocusChangeListener {
    final ShowActivity activity;
    
    ShowActivity$11(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        if(hasFocus && activity.modeHandler.isTextSelectMode()) {
            SelectionRange selectionRange = activity.modeHandler.getRootView().getSelection().getRange();
            // A null range, or one that spans some text, leaves text-select mode active.
            if(selectionRange != null && !selectionRange.hasLength()) {
                activity.modeHandler.stopTextSelectMode();
            }
        }
    }
}
