/*
 * A vertical layout with a row of equally wide title views above a content area that holds one
 * tab's view at a time. The tab views are kept in a SparseArray by index. A click on a title, or
 * the first addTab, calls selectTab, which swaps the single child of the content area.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A popup content made of tabs: a row of titles over the content of the chosen tab.
 */
public class TabView extends LinearLayout {

	private final LinearLayout mTitles;

	private final LinearLayout mContent;

	/**
	 * Tab content views by index; adding a tab at an index already used replaces its view but
	 * still adds another title.
	 */
	private final SparseArray<View> mTabs = new SparseArray<View>();

	public TabView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTitles = new LinearLayout(context);
		mTitles.setOrientation(HORIZONTAL);
		mContent = new LinearLayout(context);
		mContent.setOrientation(VERTICAL);
		addView(mTitles, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Adds a tab at this index; the first tab added is shown. */
	public void addTab(final int index, String title, View content) {
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectTab(index);
			}
		});
		// Width 0 with weight 1 shares the row equally among all titles.
		mTitles.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		mTabs.put(index, content);
		// The content area is empty until the first tab is added, so that tab is shown; later tabs
		// appear only when their title is clicked.
		if (mContent.getChildCount() == 0) {
			selectTab(index);
		}
	}

	/** Shows the content of the tab at this index. */
	public void selectTab(int index) {
		// An index with no tab leaves the content that is shown as it is.
		View content = mTabs.get(index);
		if (content != null) {
			mContent.removeAllViews();
			mContent.addView(content);
		}
	}

	/** Gives the whole view (titles and content) this height in pixels. */
	public void setTabViewHeight(int height) {
		// If the view has no layout params yet, new LinearLayout params are made with full width
		// and the given height.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		setLayoutParams(params);
	}
}
