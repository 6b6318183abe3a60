/*
 * Handles the back action on the depth content at popupIds[17]. It pops the same pair that
 * SlideTransitionPopupListener opens for its bound option item.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

public final class SlideBackOptionListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;


    public SlideBackOptionListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The pair (popupIds[17], 1) mirrors the showDepthContent call in
            // SlideTransitionPopupListener.
            owner.contentManager.popDepthContent(owner.activity.popupIds[17], 1);
        }
    }
}
