/*
 * Handles the back action on the depth content at popupIds[13]. It pops the same pair that
 * FormatPopupItemListener opens for show_action_format_shape_line_width.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class BackActionShapeListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;

    BackActionShapeListener(ShowSpopupMenu own) {
        owner = own;
    }

    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
          // The pair (popupIds[13], 3) must stay in step with the showDepthContent call in
          // FormatPopupItemListener.
          owner.contentManager.popDepthContent(owner.activity.popupIds[13], 3);
        }
    }
}
