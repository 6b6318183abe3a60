/*
 * Closes a chart-type depth content on back. FormatPopupItemListener attaches an instance to each
 * chart-type content it opens, passing that content's id.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class ChartTypeAnimationListener implements ItemSelectedListener {
    final int itemId;
    final FormatPopupItemListener owner;

    ChartTypeAnimationListener(FormatPopupItemListener ch, int itId) {
        owner = ch;
        // itemId is the id of the depth content to pop, not a selectable item id.
        itemId = itId;
    }
    @Override
    public void onItemSelected(int groupId, int actionId) {
        if (actionId == R.id.common_action_back) {
            // Reaches the content manager through the FormatPopupItemListener's owner. It pops
            // with 2, the value used when the chart-type content was shown.
            owner.owner.contentManager.popDepthContent(itemId, 2);
        }
    }

}
