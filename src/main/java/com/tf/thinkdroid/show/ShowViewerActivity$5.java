/*
 * Query listener for the find SearchView. Every text change is passed to FindAction as the new
 * keyword. Prev/next are enabled only while the text is non-empty. Submitting sets the keyword,
 * jumps to the next match and takes keyboard focus off the search field, so the soft keyboard can
 * close.
 */
package com.tf.thinkdroid.show;

import android.view.Menu;
import android.widget.SearchView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.show.action.FindAction;

final class ShowViewerActivity$5 implements SearchView.OnQueryTextListener {
    final ShowViewerActivity activity;
    final Menu menu;
    
    ShowViewerActivity$5(ShowViewerActivity showvieweractivity, Menu menu2) {
        activity = showvieweractivity;
        menu = menu2;
    }

    @Override
    public final boolean onQueryTextChange(String newText)
    {
        Action2 action = activity.getAction(R.id.show_action_find);
        if(action instanceof FindAction)
            ((FindAction)action).onKeywordChange(newText);
        // A null query and an empty query both count as no keyword, so stepping through matches is
        // turned off for either.
        if((newText == null || newText.length() == 0))
        {
        	ViewUtils.setMenuItemEnabled(menu.findItem(R.id.menu_find_prev), false);
        	ViewUtils.setMenuItemEnabled(menu.findItem(R.id.menu_find_next), false);
        } else
        {
        	ViewUtils.setMenuItemEnabled(menu.findItem(R.id.menu_find_prev), true);
        	ViewUtils.setMenuItemEnabled(menu.findItem(R.id.menu_find_next), true);
            
        }
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query)
    {
        Action2 action = activity.getAction(R.id.show_action_find);
        if(action instanceof FindAction){
            FindAction find = (FindAction)action;
            // The keyword is set here too, so onNext searches for exactly the submitted query even
            // if no change event came first.
            find.onKeywordChange(query);
            find.onNext();
            if(activity.searchView != null){
                activity.searchView.clearFocus();
            }
        }

        return true;
    }
}
