package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;

/**
 * Shows the background popup (popupIds[1]) and marks the active slide's background color as
 * selected in the secondary menu.
 */
public final class SlideBackgroundRefresher implements Runnable {
    final ShowSpopupMenu owner;

    public SlideBackgroundRefresher(ShowSpopupMenu own) {
        owner = own;
    }

    @Override
    public void run() {
        owner.contentManager.showPopup(owner.activity.popupIds[1]);
        owner.secondaryMenu.setSelected(R.id.show_action_format_slide_background, Integer.valueOf(ShowSpopupMenu.getSlideBackgroundColor(owner.activity.getActiveSlide())));

    }

}
