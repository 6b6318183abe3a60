package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.R;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.TabActionItem;
import com.tf.thinkdroid.spopup.v2.item.tab.CancelButton;
import com.tf.thinkdroid.spopup.v2.item.tab.GuideButton;
import com.tf.thinkdroid.spopup.v2.item.tab.OKButton;
import com.tf.thinkdroid.spopup.v2.item.tab.PinButton;

/**
 * The base of the actual layout classes of the tab action bar.
 * 
 * @see TabBarHorizontalLayout
 * @see TabBarVerticalLayout
 */
public class TabBar$TabBarLayout extends LinearLayout {

	
	/** The owner tab bar */
	final TabBar owner;

	/** The guide button on tablets */
	protected GuideButton guideButton = null;

	/** The 'OK' button on tablets */
	protected OKButton okButton = null;

	/** The 'Cancel' button on tablets */
	protected CancelButton cancelButton = null;

	/** The tab handle at the sitting */
	protected View tabHandleView = null;

	/** The spacer used when the handle is hidden */
	protected View spacerView = null;

	/**
	 * The linear layout contains the tab items and buttons in it.
	 * (like the OK button and Cancel button)
	 */
	RTLSupportLinearLayout buttonRow = null;


	/**
	 * Create the tab bar layout(actual view group) wrapping the owner tab bar.
	 * @param tabBar the owner tab bar
	 * @param context the context to create views
	 */
	public TabBar$TabBarLayout(TabBar tabBar, Context context) {
		super(context);
		this.owner = tabBar;

		// to make some utility method work
		this.owner.context = context;

		this.okButton = new OKButton(owner.context);
		this.okButton.setFocusable(true);

		this.cancelButton = new CancelButton(owner.context);
		this.cancelButton.setFocusable(true);

		// Reads guideButtonType now; changing the field later has no effect until
		// setGuideButtonType is called again.
		setGuideButtonType(owner.guideButtonType);

		this.spacerView = new View(owner.context);
		// The spacer is as tall as the vertical margin and stands in for a hidden tab handle.
		this.spacerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, getResources().getDimensionPixelOffset(R.dimen.sp_tabbar_vertical_margin)));
		this.buttonRow = new RTLSupportLinearLayout(owner.context);

		buildButtons();
	}


	/**
	 * Append buttons.
	 */
	private void buildButtons() {
		final int TAB_BAR_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.sp_tabaction_height);
		TabActionItem item = null;
		LinearLayout parent = null;
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// tab actions without icons are left aligned, each preceded by a fixed margin.
		//
		if (((TabActionItem)owner.items.valueAt(0)).iconResId < 0) {
			int leftMargin = getResources().getDimensionPixelSize(R.dimen.sp_tabbar_text_btn_left_margin);
			buttonRow.setGravity(Gravity.LEFT);

			View v = null;
			for (int i = 0; i < owner.items.size(); i++) {
				item = (TabActionItem)owner.items.valueAt(i);
				item.layout();

				// Compares the loop position with selectedId, which selectTab sets to an item id,
				// not a position.
				if (i == owner.selectedId) {
					item.getView().setSelected(true);
				}

				v = new View(owner.context);
				v.setLayoutParams(new LinearLayout.LayoutParams(leftMargin, LayoutParams.FILL_PARENT));
				buttonRow.addView(v);
				// Each spacer is stored under its tab's id so it can be shown or hidden with that
				// tab.
				owner.separators.put(item.getId(), v);

				buttonRow.addView(item.getView());
			}

			// a trailing filler takes the remaining space.
			//
			v = new View(owner.context);
			// Weight 1 with zero size pushes the OK and Cancel wrappers to the right end.
			v.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
			buttonRow.addView(v);
		} else {
			buttonRow.setGravity(Gravity.CENTER);
			View v = null;
			for (int i = 0; i < owner.items.size(); i++) {
				item = (TabActionItem)owner.items.valueAt(i);
				item.layout();

				if (i == owner.selectedId) {
					item.getView().setSelected(true);
				}

				v = new View(owner.context);
				// Icon tabs get an equal weighted spacer before each one and one after the last,
				// spreading them evenly across the row.
				v.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
				buttonRow.addView(v);
				owner.separators.put(item.getId(), v);

				buttonRow.addView(item.getView());
			}

			v = new View(owner.context);
			v.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
			buttonRow.addView(v);
		}
		OKButton okButtonRef = this.okButton;


		// add OK button
		parent = new LinearLayout(owner.context);
		parent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, TAB_BAR_HEIGHT));
		parent.setGravity(Gravity.CENTER);
		// The params set just above are read back to add the right margin, then set again.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)parent.getLayoutParams();
		lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.sp_tabbar_button__wrapper_right_margin);
		parent.setLayoutParams(lp);
		parent.addView(okButtonRef);
		buttonRow.addView(parent);
		okButtonRef.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		// Visibility is applied to the wrapper; setOKButtonVisibility changes only the button
		// itself, so the wrapper can keep hiding it.
		if (!owner.okButtonVisible) {
			parent.setVisibility(View.GONE);
		}
		// Each call adds the owner's shared callback to the button again.
		okButtonRef.listeners.add(owner.listener);

		// add Cancel button
		CancelButton cancel = this.cancelButton;
		parent = new LinearLayout(owner.context);
		// The Cancel wrapper is a square of the tab bar height, while the OK wrapper is as wide as
		// its content.
		parent.setLayoutParams(new LinearLayout.LayoutParams(TAB_BAR_HEIGHT, TAB_BAR_HEIGHT));
		parent.setGravity(Gravity.CENTER);
		parent.addView(cancel);
		lp = (LinearLayout.LayoutParams)parent.getLayoutParams();
		lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.sp_tabbar_button__wrapper_right_margin);
		parent.setLayoutParams(lp);
		buttonRow.addView(parent);
		cancel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		if (!owner.cancelButtonVisible) {
			parent.setVisibility(View.GONE);
		}
		cancel.listeners.add(owner.listener);
	}

	/**
	 * Show/hide the OK button.
	 *
	 * @param enabled means the item is visible if true, else invisible
	 */
	public void setOKButtonVisibility(boolean enabled) {
		if (enabled) {
			okButton.setVisibility(View.VISIBLE);
			if (cancelButton.getVisibility() == View.VISIBLE) {
			}
		} else {
			okButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Show/hide the Cancel button.
	 *
	 * @param enabled means the item is visible if true, else invisible
	 */
	public void setCancelButtonVisibility(boolean enabled) {
		if (enabled) {
			cancelButton.setVisibility(View.VISIBLE);
			if (okButton.getVisibility() == View.VISIBLE) {
			}
		} else {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the type of guide button (0: guide button, 1: pin button).
	 */
	public void setGuideButtonType(byte type) {
		// Any value other than 0 or 1 keeps the current guide button; if none exists yet it stays
		// null.
		switch(type) {
		case 0:
			this.guideButton = new GuideButton(owner.context);
			break;
		case 1:
			this.guideButton = new PinButton(owner.context);
			break;
		default:
			break;
		}
	}

	/**
	 * Show/hide the guide button.
	 *
	 * @param visibility is visible if true, else invisible
	 */
	public void setGuideButtonVisibility(boolean visibility) {
		if (visibility) {
			guideButton.setVisibility(View.VISIBLE);
		} else {
			guideButton.setVisibility(View.GONE);
		}
	}

	/**
	 * set/unset guide button
	 *
	 * @param selected set selected if true
	 */
	public void setGuideButtonSelected(boolean selected) {
		guideButton.setSelected(selected);
	}


	/**
	 * Show/hide the tab handle. The spacer is shown instead of a hidden handle.
	 * @param visibility is visible if true, else invisible
	 */
	public void setTabHandleVisibility(boolean visibility) {
		if (visibility) {
			if (tabHandleView != null) {
				tabHandleView.setVisibility(View.VISIBLE);
			}
			// The handle and the spacer are always in opposite states, so the bar keeps its height
			// when the handle is hidden.
			spacerView.setVisibility(View.GONE);
		} else {
			if (tabHandleView != null) {
				tabHandleView.setVisibility(View.GONE);
			}
			spacerView.setVisibility(View.VISIBLE);
		}
	}
}
