/*
 * Base for the popup layouts: it builds a vertical contentLayout holding the SPopupView's tab bar
 * above its tab content, and feeds touches on the tab bar to a GestureDetector driving
 * SwipeGestureListener. Subclasses add contentLayout to themselves and supply onShow, onHide and
 * createLayoutParams.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DisplayUtils;
import android.content.res.Configuration;

abstract class SPopupLayout extends LinearLayout {
	final SPopupView        view;
	LinearLayout          contentLayout  = null;
	private GestureDetector.SimpleOnGestureListener gestureListener = new SwipeGestureListener(this);
	GestureDetector         gestureDetector;

	public SPopupLayout(SPopupView popupView, Context context, int layoutId) {
		super(context);
		this.gestureDetector = new GestureDetector(popupView.context2, this.gestureListener);
		this.view = popupView;
		// setupLayout runs from this constructor, so a subclass override still sees its own fields
		// unset; only view and gestureDetector are ready.
		setupLayout(layoutId);
	}

	protected void setupLayout(int layoutId) {
		this.contentLayout = new LinearLayout(this.view.context2);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Tabs are set up and laid out before a tab is selected; with no current layout yet (-1),
		// the first key of indexMap is chosen.
		this.view.tabBarContent.setupTabs(layoutId);
		this.view.tabBar.layout();
		if (this.view.currentLayoutId == -1) {
			this.view.currentLayoutId = this.view.indexMap.keys[0];
		}
		this.view.tabBar.selectTab(this.view.currentLayoutId);
		this.view.tabBar.getView().setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Swipes are handled only on phones in portrait; otherwise the
				// event is consumed here.
				return DisplayUtils.isTablet(SPopupLayout.this.view.context2)
						|| SPopupLayout.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						|| !gestureDetector.onTouchEvent(motionEvent);
			}
		});
		// The tab bar is added first, so it sits above the content in this vertical layout.
		this.contentLayout.addView(this.view.tabBar.getView());
		this.contentLayout.addView(this.view.tabBarContent.getView());
		setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// makes the layout clickable so touches do not fall through
			}
		});
	}

	public abstract void onShow();

	public abstract void onHide();

	public abstract RelativeLayout.LayoutParams createLayoutParams();
}
