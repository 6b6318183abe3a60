/*
 * Replaces the tab bar and content box of SubTabContainer2 with a flat list. addItem appends each
 * item to items in call order, and layout() builds a VerticalContainerLayout that lays out and
 * stacks those items. Items must therefore be added before layout(), and later additions appear
 * only after another layout() call.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

import java.util.ArrayList;

/**
 * Container that lays out its items in one vertical column, without sub tabs.
 */
public final class VerticalContainer extends SubTabContainer2 {
	
	Context context3 = null;

    private LinearLayout listLayout = null;

    ArrayList items = null;// content of vertical container
	private VerticalContainerLayout layoutView = null;

	private int selectedIndex = -1;

	/**
	 * No super constructor with a context is called, so the inherited context, tabBar, contentBox,
	 * tabIndexMap and subTabList stay null. The context is kept in context3 instead, and every
	 * override below avoids those fields.
	 */
	public VerticalContainer(Context context) {
		context3 = context;
		listLayout = new LinearLayout(context3);
		listLayout.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);
		
		items = new ArrayList();
	}

	@Override
	public final int addSubTab(BackButtonItem tab, SubTabActionContent content) { return -1; }

    /********************************************************************************
     * VerticalContainer did not need in child ItemContainer.
     * Because it manage all items itself.
     ********************************************************************************/
	@Override
	public final int addItem(int sequenceId, SPopupItem item, int pos) {
		// sequenceId and pos are ignored, a duplicate item is appended again, and -1 is always
		// returned.
		items.add(item);
		return -1;
	}

	@Override
	public final void setId(int id) {
	    // Only mId is set, because SubTabContainer2.setId would also pass the id to tabBar and
	    // contentBox, which are null here.
	    this.mId = id;
	}
	
	@Override
	public final void layout() {
		layoutView = new VerticalContainerLayout(this, context3);
	}
	
	@Override
	public final void releaseLayout() {
		layoutView = null;
	}
	
	@Override
	public final View getView() {
		return layoutView;
	}
	

	@Override
	public final void onComponenetStateChanged(ComponentStates action, Object... params) {
	}

	/**
	 * Set listener for vertical tab
	 */
	@Override
	public final void addListener(ItemListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<ItemListener>(1);
		}
		mListeners.add(listener);
	}

	@Override
	public final boolean isLayouted() {
		return layoutView != null;
	}

	@Override
	public final SPopupItem getItemByActionId(int actionId) {
	    return null;
	}

	@Override
	public final ItemContainer createSubContainer(ActionItem actionItem) {
    	return null;
	}
}
