package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.spopup.v2.item.tab.PinButton;
import com.tf.thinkdroid.spopup.v2.item.tab.OKButton;
import com.tf.thinkdroid.spopup.v2.item.tab.GuideButton;
import com.tf.thinkdroid.spopup.v2.item.tab.CancelButton;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import android.view.Gravity;
import com.tf.thinkdroid.R;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.TabActionItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

/**
 * The root tab bar containing all tab actions.
 */
public final class TabBar extends ItemContainer {

	/** The tab items. */
	public SparseArray items = null;

	/** The spaces between tab items. */
	public SparseArray separators = null;

	/** The OK button is visible. */
	public boolean okButtonVisible = false;

	/** The Cancel button is visible. */
	public boolean cancelButtonVisible = false;

	/** the type of the guide button (0: guide button, 1: pin button) */
	public byte guideButtonType = 0;

	/** The context to create views. */
	Context context = null;

	/** index to the next tab action item */
	private int nextId = 0;

	/** The id of the currently selected tab. */
	int selectedIndex = -1;

	/** The latest selected id */
	public int selectedId = -1;

	/** The listener listening the modelee's events. */
	TabBarCallback listener = null;

	private LinearLayout rootLayout = null;

	/**
	 * The actual layout of this tab bar.
	 * <p>
	 * On tablet, it is {@link TabBarHorizontalLayout}.
	 * <br>On mobile, it is {@link TabBarVerticalLayout}.
	 */
	public TabBarLayout tabBarLayout = null;


	/**
	 * The tab selection listener.
	 */
	public ItemSelectionListener tabHandle = null;


	/**
	 * Create a tab bar
	 * @param context the context to create views
	 */
	public TabBar(Context context) {
		this.context = context;
		items = new SparseArray(5);
		separators = new SparseArray(5);
		// The callback is created once here and shared by the OK and Cancel buttons of every
		// layout built for this bar.
		listener = new TabBarCallback(this, (byte) 0);
	}

	/**
	 * Adds a tab item. The item id would be unique among other container
	 * item ids of parent component of this tab bar.
	 *
	 * @param item the new tab action item to add
	 * @return the id of <code>item</code>
	 */
	public int addItem(TabActionItem item) {
		// tab ids are spaced 436 apart, starting right after the id of this bar
		int actionId = nextId * 436 + (mId + 1);
		// Runs before any state changes, so an id past the limit leaves items and nextId
		// untouched.
		ComponentLimits.checkComponentLimit(mId, actionId);
		item.setParent(this);
		item.setId(actionId);
		// Items are keyed by the generated id; selectTab and findById look them up by this key.
		items.put(actionId, item);
		nextId++;

		// The listener is handed over before the item joins the children list, so the item is
		// wired when it becomes reachable through lookups.
		handoverListenerTo(item);
		addChildren(item);
		return actionId;
	}

	/** {@inheritDoc} */
	public void onComponenetStateChanged(ComponentStates state, Object ... params) {
	}

	/**
	 * Returns an user defined item with an assigned id.
	 */
	public SPopupItem getItemByActionId(int actionId) {
		TabActionItem ret = null;
		// Matches on the action id, not the generated id that keys the array, so this is a linear
		// scan.
		for (int index = 0; index < items.size(); index++) {
			ret = (TabActionItem)items.valueAt(index);
			if(ret.getActionId() == actionId) {
				return ret;
			}
		}

		return null;
	}

	/** {@inheritDoc} */
	public ItemContainer createSubContainer(ActionItem item) {
		// a tab bar has no sub container.
		return null;
	}


	/**
	 * Show/Hide tab handle.
	 * @param show show if true, else hide
	 */
	/**
	 * Shows or hides the OK button, now if laid out and in every later layout.
	 */
	public void setOkButtonVisible(boolean visible) {
		okButtonVisible = visible;
		if (tabBarLayout != null) {
			tabBarLayout.setOKButtonVisibility(visible);
		}
	}

	/**
	 * Shows or hides the Cancel button, now if laid out and in every later layout.
	 */
	public void setCancelButtonVisible(boolean visible) {
		cancelButtonVisible = visible;
		if (tabBarLayout != null) {
			tabBarLayout.setCancelButtonVisibility(visible);
		}
	}

	/**
	 * Sets the type of the guide button (0: guide button, 1: pin button).
	 */
	public void setGuideButtonType(byte type) {
		guideButtonType = type;
		if (tabBarLayout != null) {
			tabBarLayout.setGuideButtonType(type);
		}
	}

	public void setTabHandleVisible(boolean show) {
		if (tabBarLayout != null) {
			tabBarLayout.setTabHandleVisibility(show);
		}
	}

	/**
	 * Show/Hide guide button(tablet side only).
	 * @param show show if true, else hide
	 */
	public void setGuideButtonVisible(boolean show) {
		if (tabBarLayout != null) {
			tabBarLayout.setGuideButtonVisibility(show);
			tabBarLayout.requestLayout();
			tabBarLayout.invalidate();
			tabBarLayout.forceLayout();
		}
	}

	/**
	 * Select/Deselect guide button(tablet side only).
	 * @param selected set selected if true
	 */
	public void setGuideButtonSelected(boolean selected) {
		if (tabBarLayout != null) {
			tabBarLayout.setGuideButtonSelected(selected);
			tabBarLayout.postInvalidate();
		}
	}

	/**
	 * Selects the tab with the given id, de-selecting the previous one.
	 */
	public void selectTab(int actionId) {
		// selectedId keeps the requested id even if the lookup below finds no item.
		selectedId = actionId;
		// Deselection reads selectedIndex, so it must run before selectedIndex is overwritten.
		deselectTab();
		((TabActionItem)items.get(actionId)).setSelected(true);
		// From here selectedIndex holds an item id; deselectTab uses it as a key into items.
		selectedIndex = actionId;
	}

	/**
	 * De-selects a previously selected tab.
	 */
	void deselectTab() {
		// Zero and -1 both mean nothing is selected: layout sets 0 and releaseLayout sets -1.
		if (selectedIndex > 0) {
			((TabActionItem)items.get(selectedIndex)).setSelected(false);
		}
	}

	/** {@inheritDoc} */
	public View getView() {
		return rootLayout;
	}

	/** {@inheritDoc} */
	public void layout() {
		// tabBarLayout doubles as the layouted flag, so a second call keeps the existing views.
		if (isLayouted()) {
			return; // already layouted.
		}

		int innerBorderColor = context.getResources().getColor(R.color.sp_outer_border);
		int thickness = context.getResources().getDimensionPixelSize(R.dimen.sp_tabaction_content_border_thickness);


		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		
		// A border strip of the given thickness frames each side of the tab bar layout.
		View l = new View(context);
		l.setLayoutParams(new LinearLayout.LayoutParams(thickness, LinearLayout.LayoutParams.FILL_PARENT));
		l.setBackgroundColor(innerBorderColor);
		rootLayout.addView(l);

		
		// The layout constructor builds every tab view at once, so items must be added before
		// layout runs.
		if(DisplayUtils.isTablet(context)) {
			tabBarLayout = new TabBarHorizontalLayout(this, context);
		} else {
			tabBarLayout = new TabBarVerticalLayout(this, context);
		}
		tabBarLayout.setId(R.id.sp_tab_bar);

		// Restores the selection from selectedId so the next selectTab deselects the tab still selected.
		this.selectedIndex = items.get(selectedId) != null ? selectedId : 0;

		rootLayout.addView(tabBarLayout);
		
		l = new View(context);
		l.setLayoutParams(new LinearLayout.LayoutParams(thickness, LinearLayout.LayoutParams.FILL_PARENT));
		l.setBackgroundColor(innerBorderColor);
		rootLayout.addView(l);
	}

	/** {@inheritDoc} */
	public void releaseLayout() {
		// rootLayout is kept, so getView still returns the old root until the next layout.
		tabBarLayout = null;
		this.selectedIndex = -1;
	}

	/**
	 * Check whether the view of action component(tab bar) is
	 * created or not
	 */
	public boolean isLayouted() {
		return (tabBarLayout != null);
	}

	/** {@inheritDoc} */
	public ItemListener newInstanceListener() {
		return new TabBarActionListener(this);
	}

	/** {@inheritDoc} */
	public ActionComponent findById(int actionId) {
		if(actionId == mId) {
			return this;
		}

		// Inverts the spacing from addItem. Example: mId 100, id 537 gives diff 436, remainder 0,
		// so it is looked up; 538 is rejected.
		int diff = actionId - mId - 1;
		int itemId = (diff) % 436;
		// diff is checked because Java's % keeps the sign, so a negative diff can also leave
		// remainder 0.
		if(diff >= 0 && itemId == 0) {
			return (ActionComponent)items.get(actionId);
		}

		return null;
	}

	/**
	 * The base of the actual layout classes of the tab action bar.
	 * 
	 * @see TabBarHorizontalLayout
	 * @see TabBarVerticalLayout
	 */
	public static class TabBarLayout extends LinearLayout {

	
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
		public TabBarLayout(TabBar tabBar, Context context) {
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

					// Compares the item id with selectedId, which selectTab sets to an item id,
					// not a position.
					if (item.getId() == owner.selectedId) {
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

					if (item.getId() == owner.selectedId) {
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
			// Visibility is applied to the wrapper; setOKButtonVisibility shows the wrapper again
			// along with the button.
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
				((View) okButton.getParent()).setVisibility(View.VISIBLE);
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
				((View) cancelButton.getParent()).setVisibility(View.VISIBLE);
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
}
