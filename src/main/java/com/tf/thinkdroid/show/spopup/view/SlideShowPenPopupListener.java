/*
 * Listener for the slide-show pen popup. On show, it sets the mode handler's pen-popup flag. On
 * item selection, it opens one of two depth contents: popupIds[21] with 2 for line size, or
 * popupIds[24] with 3 for the item id given at construction. The other callbacks are empty.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;

/**
 * Sets isSlideShowPenSPopupShown to true when the popup is shown.
 */
public final class SlideShowPenPopupListener implements PopupEventListener {

    final ShowSpopupMenu owner;
    final int itemId;

    public SlideShowPenPopupListener(ShowSpopupMenu own, int id) {
        owner = own;
        itemId = id;
    }

    public void onValueChanged(Object value, int itemId) {
    }

    public void onPopupShown(int groupId) {
        // This listener never clears the flag, not even in onPopupHidden.
        owner.activity.getModeHandler().isSlideShowPenSPopupShown = true;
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
        // The line-size check comes first, so it wins if the bound itemId equals
        // notepad_action_line_size. BackActionLineSizeListener pops this same (popupIds[21], 2)
        // pair.
        if (itId == R.id.notepad_action_line_size) {
              owner.contentManager.showDepthContent(owner.activity.popupIds[21], 2);
        } else if (itId == itemId) {
              // Any item matching neither id is ignored.
              owner.contentManager.showDepthContent(owner.activity.popupIds[24], 3);
        }
    }
}
