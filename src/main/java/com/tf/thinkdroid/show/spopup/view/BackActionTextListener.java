/*
 * Handles the back action on the depth content at popupIds[12]. It pops what
 * FormatPopupItemListener opens when the lineWidthId item is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class BackActionTextListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;

    BackActionTextListener(ShowSpopupMenu own) {
        owner = own;
    }
    @Override
    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The pair (popupIds[12], 1) mirrors the showDepthContent call for lineWidthId.
            owner.contentManager.popDepthContent(owner.activity.popupIds[12], 1);
        }
    }
}
