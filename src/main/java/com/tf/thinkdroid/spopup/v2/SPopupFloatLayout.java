/*
 * Lays out a popup's tab bar and content as a floating panel whose place and buttons follow screen
 * orientation. The constructor wraps the contentLayout built by SPopupLayout. On each
 * configuration change the panel is re-added to the SPopupView's wrappingLayout with orientation
 * rules. onShow or onHide then sets the cancel button, the fixed size and the tab content
 * expansion.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DisplayUtils;

final class SPopupFloatLayout extends SPopupLayout {

	final SPopupView popupView;
	
	public SPopupFloatLayout(SPopupView popupView, Context context, int layoutId) {
		super(popupView, context, layoutId);
		this.popupView = popupView;
		setId(1984);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// Weight 1.0 lets contentLayout take leftover height in this vertical layout; the super
		// constructor built it, so it already exists here.
		addView(contentLayout, mainLayoutParams);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// A view that has a parent cannot be added to another, so it is detached before being
		// re-added with the new rules.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			popupView.wrappingLayout.addView(this, params);
			popupView.setOkButtonVisible(true);
			popupView.setCancelButtonVisible(true);
			// onHide runs after these setters, so in portrait the cancel button ends hidden and
			// only OK stays shown.
			onHide();
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			popupView.wrappingLayout.addView(this, params);
			popupView.setOkButtonVisible(false);
			popupView.setCancelButtonVisible(false);
			// Likewise onShow re-shows cancel in landscape, leaving only OK hidden.
			onShow();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onShow() {
		if (DisplayUtils.getOrientation(popupView.context2) == Configuration.ORIENTATION_LANDSCAPE) {
			popupView.setCancelButtonVisible(true);
			popupView.setSizeFixed(true);
			popupView.tabBarContent.expand();
		} else {
			popupView.setCancelButtonVisible(false);
			popupView.setSizeFixed(false);
			popupView.tabBarContent.expand();
		}
	}

	@Override
	public void onHide() {
		if (DisplayUtils.getOrientation(popupView.context2) == Configuration.ORIENTATION_LANDSCAPE) {
			popupView.setCancelButtonVisible(true);
			popupView.setSizeFixed(false);
			popupView.tabBarContent.collapse();
		} else {
			popupView.setCancelButtonVisible(false);
			popupView.setSizeFixed(false);
			// In portrait both onShow and onHide keep the tab content expanded and the size
			// unfixed; only landscape collapses it on hide.
			popupView.tabBarContent.expand();
		}
	}

	@Override
	public RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The placement is that of onConfigurationChanged: top-right in landscape, bottom-centre
		// in portrait.
		if (DisplayUtils.getOrientation(popupView.context2) == Configuration.ORIENTATION_LANDSCAPE) {
			tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Building the params also sets the cancel button's visibility, so calling this
			// changes the popup as well.
			popupView.setCancelButtonVisible(true);
		} else {
			tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tabLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			popupView.setCancelButtonVisible(false);
		}
		return tabLayoutParams;
	}
	

}
