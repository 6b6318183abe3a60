/*
 * Listener for the slide transition popup, with only item selection implemented. OK runs the slide
 * transition action and dismisses all popups unless they are docked or pinned. The item id given
 * at construction opens the option content at popupIds[17] with 1, which SlideBackOptionListener
 * later pops.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;

public final class SlideTransitionPopupListener implements PopupEventListener {

    final ShowSpopupMenu owner;
    final int itemId;


    public SlideTransitionPopupListener(ShowSpopupMenu own, int itId) {
        owner = own;
        itemId = itId;
    }

    @Override
    public void onPopupShown(int groupId) {
    }

    @Override
    public void onPopupHidden(int groupId) {
    }

    @Override
    public void onPopupDocked(int groupId) {
    }

    @Override
    public void onPopupUndocked(int groupId) {
    }

    @Override
    public void onValueChanged(Object value, int itemId) {
    }

    @Override
    public void onGuideButtonChanged(int groupId, boolean filtered) {
    }

    @Override
    public void onTabActionChanged(int tabId, int oldActionId) {
    }

    @Override
    public void onTabActionContentChanged(int tabId, int actionId) {
    }

    public void onItemSelected(int groupId, int itId) {
        if (itId == R.id.common_action_ok) {
            // A new, empty ActionParams is passed, so the action works from the activity's current
            // state and not from values carried by this call.
            owner.activity.getAction(R.id.show_action_slide_transition).action(new ActionParams());
            // A docked or pinned popup stays open after OK; only a floating, unpinned one is
            // closed.
            if (!owner.contentManager.isDocked() && !owner.contentManager.isPinned()) {
                owner.contentManager.dismissAll();
            }

        } else if (itId == itemId) {
              // This is the opening half of the (popupIds[17], 1) pair; SlideBackOptionListener's
              // back handler must use the same values.
              owner.contentManager.showDepthContent(owner.activity.popupIds[17], 1);
        }
    }
}
