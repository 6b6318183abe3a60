package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.R;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DeviceUtils;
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
	public TabBar$TabBarLayout tabBarLayout = null;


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
		if(DeviceUtils.isTablet(context)) {
			tabBarLayout = new TabBarHorizontalLayout(this, context);
		} else {
			tabBarLayout = new TabBarVerticalLayout(this, context);
		}
		tabBarLayout.setId(R.id.sp_tab_bar);

		// Resets the selection so a fresh layout never deselects a tab through a stale id.
		this.selectedIndex = 0;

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
}
