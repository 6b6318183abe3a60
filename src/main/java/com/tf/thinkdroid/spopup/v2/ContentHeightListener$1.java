package com.tf.thinkdroid.spopup.v2;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the tab content the height that ContentHeightListener worked out, after the layout pass.
 */
final class ContentHeightListener$1 implements Runnable {

    final ContentHeightListener listener;

    private final int height;

    ContentHeightListener$1(ContentHeightListener listener, int height) {
        this.listener = listener;
        this.height = height;
    }

    @Override
    public final void run() {
        View content = listener.popup.tabBarContent.getView();
        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                content.setLayoutParams(lp);
            }
        }
    }
}
