/*
 * Drives the contextual action bar shown while shapes or text are selected in the viewer.
 * onCreateActionMode inflates the copy/share menu, and onPrepareActionMode pins the action bar and
 * deactivates the view handler. onActionItemClicked runs the matching activity action and then
 * finishes the mode. Finishing leads to onDestroyActionMode, which clears the selection, leaves
 * select mode and releases the pin, so both menu items end with the selection gone.
 */
package com.tf.thinkdroid.show;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;

public final class ShowActionModeCallback implements ActionMode.Callback {
    private final ShowViewerActivity activity;

    public ShowActionModeCallback(ShowViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false tells the framework the menu was not changed here.
     */
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // keep the action bar visible while the action mode is active; restored in onDestroyActionMode
        activity.fullScreener.setAlwaysShowActionBar(true);
        if (activity.getViewHandler().isActive()) {
            activity.getViewHandler().deactivate();
        }
        return false;
    }

    public final void onDestroyActionMode(ActionMode mode) {

        activity.getCore().setSelectedShapes(null, true);
        activity.getModeHandler().setSelectMode(false);

        activity.fullScreener.setAlwaysShowActionBar(false);

    }

    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        final MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.show_menu_actionmode, menu);
        // Returning true lets the action mode start; false would abort it.
        return true;
    }

    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.show_action_copy) {
            // With no active shapes nothing is copied, but the mode is still finished below.
            if (activity.getActiveShapes().getShapeCount() > 0) {
                if (activity.getModeHandler().isTextSelectMode()) {
                    // Text select mode copies the selected text; other selections copy the shapes.
                    activity.getAction(R.id.show_action_text_copy).action(new ActionParams());
                } else {
                    activity.getAction(R.id.show_action_copy).action(new ActionParams());
                }
            }
            activity.actionMode.finish();
        } else if (item.getItemId() == R.id.show_action_share) {
            if (activity.getActiveShapes().getShapeCount() > 0) {
                if (activity.getModeHandler().isTextSelectMode()) {
                    activity.getAction(R.id.show_action_text_share).action(new ActionParams());
                } else {
                    activity.getAction(R.id.show_action_share).action(new ActionParams());
                }
            }
            activity.actionMode.finish();
        } else {
            // Returning false reports the item as not handled here.
            result = false;
        }
        return result;
    }

}
