/*
 * Back handler bound to one DepthContent instance. When the back action is selected, it pops that
 * content by its own id with 2 as the second argument; other items are ignored.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class ContentBackNoteListener implements ItemSelectedListener {

    final ShowSpopupMenu owner;

    final DepthContent content;


    ContentBackNoteListener(ShowSpopupMenu own, DepthContent cont) {
        owner = own;
        content = cont;
    }
    @Override
    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The second argument 2 must match the value given when this content was shown.
            owner.contentManager.popDepthContent(content.getId(), 2);
        }

    }
}
