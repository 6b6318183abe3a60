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
 * An item that takes the whole width of a depth content, alone in it: a list of choices (the
 * main ones, then the extra ones). Picking one performs the item's action with the choice's value.
 */
public class WideItem extends ActionItem {

	private final ArrayList<Option> mOptions = new ArrayList<Option>();

	private ListView mListView;

	public WideItem(Context context, OptionSet optionSet, int actionId) {
		super(context, actionId);
		if (optionSet != null) {
			add(optionSet.options);
			add(optionSet.extraOptions);
		}
	}

	private void add(Option[] options) {
		for (int i = 0; options != null && i < options.length; i++) {
			mOptions.add(options[i]);
		}
	}

	@Override
	public void layout() {
		ArrayList<String> labels = new ArrayList<String>();
		for (Option option : mOptions) {
			labels.add(option.label);
		}
		mListView = new ListView(mContext);
		mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, labels));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActionItem.onAction(mContext, mActionId, mOptions.get(position).value);
			}
		});
		super.layout();
	}

	@Override
	public void releaseLayout() {
		super.releaseLayout();
		mListView = null;
	}

	@Override
	public View getView() {
		return mListView;
	}
}
