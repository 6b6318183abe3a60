/*
 * Handles the back action on the depth content at popupIds[14]. It pops that content with the same
 * pair that FormatPopupItemListener opens for the fill-alpha item.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class BackActionDirectionListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;

    BackActionDirectionListener(ShowSpopupMenu own) {
        owner = own;
    }
    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The pair (popupIds[14], 2) must match the showDepthContent call that opened it.
            owner.contentManager.popDepthContent(owner.activity.popupIds[14], 2);
        }
    }
}
