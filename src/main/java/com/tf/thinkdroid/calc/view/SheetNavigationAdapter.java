package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The viewer's action bar list of sheets: the closed list shows the file name over the chosen
 * sheet's name, the open one the names of the sheets shown. The viewer swaps the title and the
 * names in place and calls notifyDataSetChanged.
 */
public class SheetNavigationAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private final int dropDownResource;

	public String title;

	public List sheetNames;

	public SheetNavigationAdapter(Context context, int dropDownResource, String title, List sheetNames) {
		this.inflater = LayoutInflater.from(context);
		this.dropDownResource = dropDownResource;
		this.title = title;
		this.sheetNames = sheetNames;
	}

	@Override
	public int getCount() {
		return sheetNames == null ? 0 : sheetNames.size();
	}

	@Override
	public Object getItem(int position) {
		return sheetNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(title);
		((TextView) view.findViewById(android.R.id.text2)).setText(String.valueOf(getItem(position)));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(dropDownResource, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(getItem(position)));
		return view;
	}
}
