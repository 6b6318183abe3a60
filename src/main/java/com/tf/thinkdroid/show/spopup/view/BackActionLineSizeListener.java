/*
 * Handles the back action on the depth content at popupIds[21]. It pops the same pair that
 * SlideShowPenPopupListener opens for the line-size item.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

public final class BackActionLineSizeListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;

    public BackActionLineSizeListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        // Any item other than the back action is ignored. The pair (popupIds[21], 2) mirrors the
        // opening call.
        if (itemId == R.id.common_action_back)
          owner.contentManager.popDepthContent(owner.activity.popupIds[21], 2);
    }
}
