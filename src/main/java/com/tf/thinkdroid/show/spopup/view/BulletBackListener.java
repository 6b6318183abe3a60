/*
 * Handles selections in the bullet depth of the popup. The common back action first sets the
 * owner's flag and then pops popupIds[8] at level 7. Every other item does nothing.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * Sets the owner's flag before closing actionIds[8] at level 7, the depth opened for bullets.
 */
final class BulletBackListener implements ItemSelectedListener {
    final ShowSpopupMenu owner;

    BulletBackListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The flag is set before the pop, so it is already true while popDepthContent runs.
            owner.flagged = true;
            owner.contentManager.popDepthContent(owner.activity.popupIds[8], 7);
        }
    }

}
