package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view of titled tabs over one content area: a row of the tabs' titles, and below it the
 * content of the tab selected, at the height setTabViewHeight gives. Tapping a title shows its
 * tab; the first tab added is shown.
 */
public class TabView extends LinearLayout {

	private final LinearLayout titles;
	private final FrameLayout content;
	private final SparseArray<View> contents = new SparseArray<View>();
	private final SparseArray<TextView> titleViews = new SparseArray<TextView>();
	private int selected = -1;

	public TabView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		titles = new LinearLayout(context);
		titles.setOrientation(HORIZONTAL);
		addView(titles, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content = new FrameLayout(context);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Adds a tab at the index with its title and content; the first tab added is shown. */
	public void addTab(final int index, String title, View tabContent) {
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(index);
			}
		});
		titles.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		titleViews.put(index, titleView);
		contents.put(index, tabContent);
		if (selected < 0) {
			selectTab(index);
		}
	}

	/** Shows the tab at the index. */
	public void selectTab(int index) {
		View tabContent = contents.get(index);
		if (tabContent == null) {
			return;
		}
		content.removeAllViews();
		content.addView(tabContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < titleViews.size(); i++) {
			titleViews.valueAt(i).setSelected(titleViews.keyAt(i) == index);
		}
		selected = index;
	}

	/** The index of the tab shown, -1 before any is added. */
	public int getSelectedTab() {
		return selected;
	}

	/** Sets the height of the content area. */
	public void setTabViewHeight(int height) {
		ViewGroup.LayoutParams params = content.getLayoutParams();
		params.height = height;
		content.setLayoutParams(params);
	}
}
