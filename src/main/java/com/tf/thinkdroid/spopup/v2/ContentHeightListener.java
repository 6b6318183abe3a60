/*
 * Keeps the tab content's height within bounds taken from dimension resources. As a layout
 * listener it reads the laid-out bottom edge, clamps it, and posts an ApplyHeightTask to the
 * popup's handler. That task later writes the value into the content view's layout params, after
 * the current layout pass.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.R;

final class ContentHeightListener implements View.OnLayoutChangeListener {

    final com.tf.thinkdroid.spopup.v2.TabbedPopup popup;
    private View lastView;

    private ContentHeightListener(TabbedPopup popup) {
        this.popup = popup;
        lastView = null;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right,
                                     int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the first layout and each switch to a different view go on; repeated callbacks from
        // the same view return early, so the relayout caused by the posted task does not post
        // another one for it.
        if (lastView == null) {
            lastView = v;
        } else {
            if (lastView == v) {
                return;
            }
            lastView = v;
        }
        Resources resources = popup.context.getResources();
        int defHeight = resources
                .getDimensionPixelSize(R.dimen.sp_tabaction_content_height);
        int height = resources
                .getDimensionPixelSize(R.dimen.sp_tabaction_content_minimum_height);
        // Example with a minimum of 100 and a default of 300 pixels: a bottom of 50 becomes 100
        // only when minHeightEnforced, 400 becomes 300, and 200 is kept.
        if (popup.minHeightEnforced && bottom < height) {
            bottom = height;
        } else if (bottom >= defHeight) {
            bottom = defHeight;
        }

        popup.handler.post(new ApplyHeightTask(this, bottom));
    }

    ContentHeightListener(TabbedPopup tabbedpopup, byte ignored) {
        this(tabbedpopup);
    }

    /**
     * Gives the tab content the height that ContentHeightListener worked out, after the layout pass.
     */
    static final class ApplyHeightTask implements Runnable {

        final ContentHeightListener listener;

        private final int height;

        ApplyHeightTask(ContentHeightListener listener, int height) {
            this.listener = listener;
            this.height = height;
        }

        @Override
        public final void run() {
            View content = listener.popup.tabBarContent.getView();
            if (content != null) {
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                // Skips setLayoutParams when the height already matches, so no extra layout is
                // requested.
                if (lp != null && lp.height != height) {
                    lp.height = height;
                    content.setLayoutParams(lp);
                }
            }
        }
    }
}
