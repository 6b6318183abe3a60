/*
 * Handles expanding and collapsing the find action item. Expanding pins the action bar, shows the
 * find prev/next items, hides the other actions and turns search mode on. Collapsing reverses
 * these steps, leaves text selection, drops FindAction's current match and clears the core's shape
 * selection. Both handlers return true, so the expand or collapse always goes ahead.
 */
package com.tf.thinkdroid.show;

import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.show.action.FindAction;

final class ShowViewerActivity$4 implements MenuItem.OnActionExpandListener {
    final ShowViewerActivity activity;
    final Menu menu;
    
    ShowViewerActivity$4(ShowViewerActivity showvieweractivity, Menu menu2) {
        activity = showvieweractivity;
        menu = menu2;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuitem)
    {
        // Collapse restores whatever action-bar pinning the current mode asks for, rather than
        // simply turning it off.
        activity.fullScreener.setAlwaysShowActionBar(activity.getModeHandler().isAlwaysShowActionBarMode());
        activity.setMenuItemVisible(menu, false);
        activity.getActionBar().setIcon(R.drawable.ic_launcher);
        activity.getModeHandler().searchMode = false;
        activity.getModeHandler().stopTextSelectMode();
        Action2 action = activity.getAction(R.id.show_action_find);
        if(action instanceof FindAction)
            ((FindAction)action).currentMatch = null;
        if(activity.core != null)
            activity.core.setSelectedShapes(null, true);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuitem)
    {
        activity.fullScreener.setAlwaysShowActionBar(true);
        activity.setMenuItemVisible(menu, true);
        activity.getActionBar().setIcon(R.drawable.actionbar_homebutton_shape);
        activity.getModeHandler().searchMode = true;
        // In flow mode the flow scroller is positioned only if it hasn't been yet. Otherwise the
        // slide view handler is refreshed unless its view is cleared.
        if(activity.getFlowModeManager().readOnly)
        {
            if(!activity.getFlowViewScroller().isPositioned)
                activity.getFlowViewScroller().updatePosition();
        } else
        if(!activity.getViewHandler().isCleared())
            activity.getViewHandler().update();
        return true;
    }
}
