/*
 * Slide show view navigation action whose only work, when navigation fires, is calling the
 * inherited refreshSlideShow; it keeps no state.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;

public final class ViewRefreshAction extends SlideShowViewNavigationAction {

    public ViewRefreshAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final void onNavigate() {
        getShowActivity();
        refreshSlideShow();
    }
}
