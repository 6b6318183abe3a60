/*
 * Records that the slide-show laser popup has been shown by setting a flag on the activity's mode
 * handler. Every other popup callback here is empty.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.PopupEventListener;

/**
 * Sets isSlideShowLaserSPopupShown to true when the popup is shown.
 */
public final class SlideShowLaserPopupListener implements PopupEventListener {

    final ShowSpopupMenu owner;

    public SlideShowLaserPopupListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onValueChanged(Object value, int itemId) {
    }

    public void onPopupShown(int groupId) {
        // Nothing in this listener sets the flag back to false, including onPopupHidden; any reset
        // has to happen in the mode handler's own code.
        owner.activity.getModeHandler().isSlideShowLaserSPopupShown = true;
    }

    public void onPopupDocked(int groupId) {
    }

    public void onPopupUndocked(int groupId) {
    }

    public void onPopupHidden(int groupId) {
    }

    public void onGuideButtonChanged(int groupId, boolean enabled) {
    }

    public void onTabActionChanged(int tabId, int actionId) {
    }

    public void onTabActionContentChanged(int tabId, int actionId) {
    }


    public void onItemSelected(int groupId, int itId) {
    }
}
