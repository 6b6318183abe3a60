/*
 * Handles the back action on the depth content at popupIds[16]. It pops the same pair that
 * FormatPopupItemListener opens for the popupIds[15] item.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class SlideBackActionListener implements ItemSelectedListener {
    final ShowSpopupMenu owner;

    SlideBackActionListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        // The pair (popupIds[16], 6) must match the showDepthContent call in
        // FormatPopupItemListener.
        if (itemId == R.id.common_action_back)
          owner.contentManager.popDepthContent(owner.activity.popupIds[16], 6);
    }

}
