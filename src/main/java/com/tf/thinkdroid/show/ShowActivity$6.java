/*
 * A menu click listener that runs the activity's action for the item's id, with fresh empty
 * params; returning false for an id with no action lets normal menu handling go on.
 */
package com.tf.thinkdroid.show;

import android.view.MenuItem;

import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * A menu item runs the activity's action of the same id.
 */
final class ShowActivity$6 implements MenuItem.OnMenuItemClickListener {
    final ShowActivity activity;

    ShowActivity$6(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Action2 action = activity.getAction(item.getItemId());
        if (action == null) {
            return false;
        }
        action.action(new ActionParams());
        return true;
    }
}
