/*
 * Handles item selections in one popup depth. Only the common back action has an effect: it pops
 * the depth content stored under popupIds[24] at level 3. The group ID and every other item ID are
 * ignored.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * Closes the depth opened from actionIds[24] at level 3, matching SlideShowPenPopupListener.
 */
public final class BackActionLineColorListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;

    public BackActionLineColorListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            owner.contentManager.popDepthContent(owner.activity.popupIds[24], 3);
        }
    }
}
