/*
 * Lays out a popup docked at a side of the screen: contentLayout sits in a column of tab-bar width
 * with a border strip under it, inside a horizontal row, followed by an empty second row.
 * Orientation changes call onShow or onHide, posted to the popup's handler, depending on whether
 * the popup is interactive, docked or single. onShow and onHide expand or collapse the tab
 * content, detach the view and call attachTtsDialog, keeping tabVisible and tabExpanded in step.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

final class SPopupTabLayout extends SPopupLayout {

	final SPopupView popupView;

	public SPopupTabLayout(SPopupView popupView, Context context, int layoutId) {
		super(popupView, context, layoutId);
		this.popupView = popupView;
		setId(1984);

		Resources resources = getResources();
		// The tab bar width sizes both the inner column and the border strip beneath it, so the
		// two line up.
		int tabBarWidth = resources
				.getDimensionPixelSize(com.tf.thinkdroid.R.dimen.sp_tabbar_width);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		RTLSupportLinearLayout linearLayout = new RTLSupportLinearLayout(
				popupView.context2);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.TOP);
		LinearLayout innerLayout = new LinearLayout(popupView.context2);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				tabBarWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		innerLayout.setLayoutParams(layoutParams);
		innerLayout.addView(contentLayout);

		View borderView = new View(popupView.context2);
		int borderColor = resources
				.getColor(com.tf.thinkdroid.R.color.sp_outer_border);
		int borderThickness = resources
				.getDimensionPixelSize(com.tf.thinkdroid.R.dimen.sp_tabaction_content_border_thickness);
		borderView.setLayoutParams(new LinearLayout.LayoutParams(tabBarWidth,
				borderThickness));
		borderView.setBackgroundColor(borderColor);
		innerLayout.addView(borderView);

		if (popupView.getGravity() == Gravity.LEFT) {
			linearLayout.addView(innerLayout, 0);
		} else {
			linearLayout.addView(innerLayout);
		}
		addView(linearLayout);
		RTLSupportLinearLayout transparentLayout = new RTLSupportLinearLayout(
				popupView.context2);
		transparentLayout.setOrientation(LinearLayout.HORIZONTAL);
		transparentLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(transparentLayout);
	}

	@Override
	protected void setupLayout(int layoutId) {
		// called from the super constructor, before popupView is assigned
		view.tabBarContent.popupManager = view.getStateSource();
		super.setupLayout(layoutId);
	}

	@Override
	protected void onConfigurationChanged(Configuration configuration) {
		if (popupView.interactive) {
			// Interactive popups: in portrait a docked popup restores its tab state through a
			// posted runnable, so tabVisible is captured now rather than when it runs; in
			// landscape a single popup is shown.
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				final boolean isTabVisible = popupView.tabVisible;
				if (popupView.isDockedMode()) {
					popupView.handler.post(new Runnable() {

						public void run() {
							if (isTabVisible) {
								onShow();
							} else {
								onHide();
							}
						}
					});
				}
			} else {
				if (popupView.isSingle()) {
					popupView.handler.post(new Runnable() {

						public void run() {
							onShow();
						}

					});
				}
			}
		} else {
			// Non-interactive popups collapse in portrait, and in landscape expand only while the
			// manager reports a visible side dock.
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				popupView.tabBarContent.collapse();
			} else {
				final SPopupManager manager = popupView.getStateSource();
				if (manager != null && manager.isSideDockVisible()) {
					popupView.tabBarContent.expand();
				}
			}
		}
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onShow() {
		if (popupView.supported) {
			// Only supported popups react; landscape just shows the tab content, while portrait
			// expands once, and tabExpanded makes a repeat call do nothing.
			if (DisplayUtils.getOrientation(popupView.context2) == Configuration.ORIENTATION_LANDSCAPE) {
				popupView.tabBarContent.show();
				popupView.tabVisible = true;
			} else if (!popupView.tabExpanded) {
				popupView.tabBarContent.expand();
				popupView.detachView();
				popupView.tabExpanded = true;
				popupView.tabVisible = true;
				popupView.attachTtsDialog();
			}
		}
	}

	@Override
	public void onHide() {
		// Unlike onShow this runs unconditionally and clears both flags, so a later portrait
		// onShow expands again.
		popupView.tabBarContent.collapse();
		popupView.detachView();
		popupView.tabExpanded = false;
		popupView.tabVisible = false;
		popupView.attachTtsDialog();
	}

	/**
	 * Places the popup at the touched point, x and y in the wrapping layout's coordinates.
	 */
	public RelativeLayout.LayoutParams getLayoutParams(int x, int y) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Negative coordinates clamp to the edge: x = -15, y = 40 gives margins 0 and 40.
		params.leftMargin = Math.max(0, x);
		params.topMargin = Math.max(0, y);
		return params;
	}

	@Override
	public RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Anchors to the top-left or top-right corner by the popup's gravity; any gravity other
		// than LEFT goes right.
		if (popupView.getGravity() == Gravity.LEFT) {
			tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		return tabLayoutParams;
	}

}
