/*
 * Rebuilds a list view from the option set on every layout. It keeps a values list aligned with
 * the shown labels, so a click at position p sends the value at p to the action.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.common.util.Option;
import com.tf.thinkdroid.common.util.OptionSet;

import java.util.ArrayList;

/**
 * An item that takes the whole width of a depth content, alone in it: a list of options (fonts)
 * to pick one from, the extra options (recently used) first and a "-" row between them and the
 * rest. The picked option's value goes to the item's action.
 */
public class WideItem extends ActionItem {

	private final OptionSet options;

	/**
	 * Index i holds the value of the row at position i, with the separator stored as "-".
	 */
	private final ArrayList<String> values = new ArrayList<String>();

	private ListView listView = null;

	public WideItem(Context context, OptionSet options, int actionId) {
		super(context, actionId);
		this.options = options;
	}

	@Override
	public void layout() {
		ArrayList<String> labels = new ArrayList<String>();
		// Cleared so that a second layout does not append after the old values and break the
		// alignment with the labels.
		values.clear();
		if (options != null) {
			add(options.extraOptions, labels);
			// The separator row appears only when both groups are non-empty. For example, 2 recent
			// options and 10 fonts give 13 rows, with the separator at position 2.
			if (options.extraOptions != null && options.extraOptions.length > 0
					&& options.options != null && options.options.length > 0) {
				labels.add("-");
				values.add("-");
			}
			add(options.options, labels);
		}
		listView = new ListView(mContext);
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click sends the value at the clicked position, the separator row's "-"
				// included.
				ActionItem.onAction(mContext, mActionId, values.get(position));
			}
		});
		super.layout();
	}

	private void add(Option[] list, ArrayList<String> labels) {
		if (list != null) {
			for (Option option : list) {
				labels.add(option.label);
				values.add(option.value);
			}
		}
	}

	@Override
	public void releaseLayout() {
		super.releaseLayout();
		// After release, getView returns null until layout runs again.
		listView = null;
	}

	@Override
	public View getView() {
		return listView;
	}
}
