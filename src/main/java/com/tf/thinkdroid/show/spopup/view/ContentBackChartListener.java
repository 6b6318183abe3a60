/*
 * Back handler bound to one DepthContent instance. When the back action is selected, it pops that
 * content by its own id, using 1 as the second argument.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class ContentBackChartListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;
    final DepthContent content;


    ContentBackChartListener(ShowSpopupMenu own, DepthContent cont) {
        owner = own;
        content = cont;
    }

    /**
     * Because the id comes from the stored content, one class can serve any content that was shown
     * with 1.
     */
    public void onItemSelected(int groupId, int itemId) {        if (itemId == R.id.common_action_back)
            owner.contentManager.popDepthContent(content.getId(), 1);
    }

}
