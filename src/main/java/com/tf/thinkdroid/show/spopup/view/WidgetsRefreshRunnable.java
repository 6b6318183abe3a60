package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.show.widget.SlideLayoutPopup;

/**
 * Shows the slide layout popup (popupIds[4]), then refreshes every slide layout widget adapter.
 */
public final class WidgetsRefreshRunnable implements Runnable {
    final ShowSpopupMenu owner;

    final SlideLayoutPopup[] widgets;

    public WidgetsRefreshRunnable(ShowSpopupMenu own, SlideLayoutPopup[] slideLayoutWidget) {
        owner = own;
        widgets = slideLayoutWidget;
    }

    @Override
    public void run() {
        owner.contentManager.showPopup(owner.activity.popupIds[4]);

        // Assumes a non-null array with no null elements; an empty array only invalidates.
        for (int i = 0; i < widgets.length; i++) {
            widgets[i].refreshAdapter();
        }
    }

}
