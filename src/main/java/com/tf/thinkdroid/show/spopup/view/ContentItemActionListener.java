/*
 * Serves one depth content that holds a single actionable table-input item. Back pops the content
 * with 2. Selecting the bound item runs its action and then closes every popup, unless the popup
 * is docked or pinned.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.TableInputItem;

final class ContentItemActionListener implements ItemSelectedListener {
    final ShowSpopupMenu owner;

    final DepthContent content;
    final int itemId;
    final TableInputItem action;


    ContentItemActionListener(ShowSpopupMenu own, DepthContent cont, int id, final TableInputItem act) {
        owner = own;
        content = cont;
        itemId = id;
        action = act;

    }
    @Override
    public void onItemSelected(int groupId, int actionId) {
        // The two checks are separate ifs, not else-if, so an itemId equal to the back id would
        // both pop and run the action.
        if (actionId == R.id.common_action_back) {
            owner.contentManager.popDepthContent(content.getId(), 2);
        }
        if (actionId == itemId) {
            // onAction receives null. The item is triggered directly rather than through a value
            // from the popup.
            action.onAction(null);
            // A docked or pinned popup stays on screen after the action; only a floating, unpinned
            // one is dismissed.
            if (!owner.contentManager.isDocked()&&!owner.contentManager.isPinned()) {
                owner.contentManager.dismissAll();
            }
        }
    }

}
