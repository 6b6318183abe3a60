/*
 * Feeds the search panel's list from manager.results. It reuses SearchManager.SearchView rows and
 * marks the row at SearchManager.current.selectedIndex with the selected background.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.thinkdroid.R;

/**
 * This class is for implementing the adapter of search result list view
 * in the search panel
 *
 */
final class SearchResultAdapter extends BaseAdapter {

    final SearchManager manager;

    public SearchResultAdapter(SearchManager manager) {
        super();
        this.manager = manager;
    }

    public final int getCount() {
        return this.manager.results.size();
    }

    /**
     * Returns the position itself; getView fetches the hit from manager.results by that index.
     */
    public final Object getItem(int i) {
        return i;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int idx, View convertView, ViewGroup parent) {
        SearchHit sr = (SearchHit) this.manager.results.elementAt(idx);
        String pageNum = AppUtils.replacePlaceholder(parent.getContext().getString(R.string.tfp_misc_page_num), "%1", Integer.toString(sr.page));

        String text = sr.text;
        int highOffset = sr.offset;
        // The highlight starts at the hit offset and spans the keyword length, capped at the text
        // length: offset 4 with keyword "cat" in a 20-character text gives 4 to 7.
        int highEnd = highOffset + Math.min(sr.keyword.length(), text.length());

        SearchManager.SearchView searchView = null;
        if (convertView == null) {
            searchView = this.manager.new SearchView(parent.getContext(), pageNum, text, highOffset, highEnd);
        } else {
            // A recycled row is cast to SearchView and updated in place.
            searchView = (SearchManager.SearchView) convertView;
            searchView.setTitle(pageNum);
            searchView.setDesc(text, highOffset, highEnd);
        }
        
        if(idx == SearchManager.current.selectedIndex) {
            searchView.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.tfp_list_selected_background));
            
        } else {
            // Clears the selected background that a recycled row may still carry.
            searchView.setBackgroundResource(0);
        }

        return searchView;
    }
}
