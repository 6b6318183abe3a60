/*
 * Hides the slide drawer once its animation ends, unless it was open before and the screen is in
 * landscape. When hiding, it also resets the preview strip's orientation, lays it out again and
 * hides it.
 */
package com.tf.thinkdroid.show;

import android.view.View;
import android.view.animation.Animation;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;

final class ShowDrawerAnimationListener implements Animation.AnimationListener {
    final ShowViewerActivity activity;

    private ShowDrawerAnimationListener(ShowViewerActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        // Example: a drawer that was open stays shown in landscape, while the same state in
        // portrait is hidden.
        boolean keepDrawerOpen = activity.mPreviousOpenedState && !activity.portrait;
        View v = activity.findViewById(R.id.show_drawer);
        if (!keepDrawerOpen) {
            v.setVisibility(android.view.View.GONE);
            PreviewSlideView drawerPreview = (PreviewSlideView) activity.findViewById(R.id.show_ui_slidesview);
            drawerPreview.setOrientation(2);
            drawerPreview.updateLayout();
            drawerPreview.setVisibility(android.view.View.GONE);
        }
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }
    /* synthetic */ ShowDrawerAnimationListener(ShowViewerActivity activity, byte ignored) {
        this(activity);
    }
}
