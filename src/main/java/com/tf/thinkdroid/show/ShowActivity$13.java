/*
 * A Runnable that holds the activity and the flow view it was made with; run lays out the flow
 * view's pages first and only then positions them.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

/**
 * Once the flow view is shown again in fit mode and laid out, its pages are laid out for the new
 * size and the current slide is brought back into view.
 */
final class ShowActivity$13 implements Runnable {
    final ShowActivity activity;
    final FlowSlideView flow;

    ShowActivity$13(ShowActivity showActivity, FlowSlideView flow) {
        this.activity = showActivity;
        this.flow = flow;
    }

    @Override
    public final void run() {
        flow.refreshLayout();
        flow.setPositioning();
    }
}
