/*
 * Handles selections in the font size depth. Only the common back action has an effect: it sets
 * the owner's flag and then pops the content under popupIds[9] at level 2.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * Sets the owner's flag before closing actionIds[9] at level 2, the depth opened for the font size
 * action.
 */
final class FontSizeBackListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;

    FontSizeBackListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The flag is set before the pop, so it is already true while the content manager
            // closes the depth.
            owner.flagged = true;
            owner.contentManager.popDepthContent(owner.activity.popupIds[9], 2);
        }
    }

}
