/*
 * Handles selections in the numbering depth. Only the common back action has an effect: it sets
 * the owner's flag and then pops the content under popupIds[11] at level 8.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * Sets the owner's flag before closing actionIds[11] at level 8, the depth opened for numbering.
 */
final class NumberingBackListener implements ItemSelectedListener {
    final ShowSpopupMenu owner;

    NumberingBackListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The flag is set first, so it is already true when popDepthContent runs.
            owner.flagged = true;
            owner.contentManager.popDepthContent(owner.activity.popupIds[11], 8);
        }
    }

}
