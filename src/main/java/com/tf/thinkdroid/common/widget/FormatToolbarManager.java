/*
 * Builds and drives the format toolbar: items go into a scrollable strip inside the activity's
 * format_toolbar view, indexed both by action id and by a sequential item id, and their popups are
 * placed just below the toolbar. Action-id lookups go to the matching item, or else to every
 * registered container. Showing and hiding slide the toolbar vertically over 200 ms, with the two
 * animation listeners keeping the animating flag and the final visibility.
 */
package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.spopup.v2.AbstractItem;
import com.tf.thinkdroid.spopup.v2.PopupBase;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.TwoPartButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TwoPartButtonItem2;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

import java.util.ArrayList;

/**
 * Special popup, Floating popup(=PopupMenu) container
 */
public final class FormatToolbarManager implements
		com.tf.thinkdroid.common.toolbar.FormatToolbarManager {

	/**
	 * Not assigned in this class; it must be set before showItemPopup, or setValue with a popup,
	 * calls switchPopup on it.
	 */
	public SPopupManager popupLocator;
	public TabbedPopup popupMenu;

	public ViewAnimator toolbarView;

	/**
	 * Action id to item; the key used by setItemSelected, setItemSelectedValue, setItemEnabled and
	 * setValue.
	 */
	private SparseArray itemsByActionId = null;
	/**
	 * Sequential item id (0, 1, 2, ...) to item; showItemPopup looks items up here.
	 */
	private SparseArray itemsById = null; // Index
	/**
	 * Items that are ItemContainer, asked in turn when an action id has no direct item.
	 */
	private ArrayList containerItems = null;
	/* 다음 버튼의 id */
	private int nextItemId = 0;
	/* 선택된 버튼의 id */
	private int selectedItemId = 0;
	private ScrollButtonView scrollButton;

	private Context context;
	/** animation when toolbar is closed. */
	private AnimationSet hideAnimation;
	/** animation when toolbar is opend. */
	private AnimationSet showAnimation;
	/** ActionFrameWorkActivity */
	private ActionFrameWorkActivity activity;
	/**
	 * It indicates whether toolbar is hidden.
	 * 
	 * hidden is true when toolbar is closed.
	 */
	private boolean hidden;
	/**
	 * Set by the show and hide listeners while an animation runs; setToolbarShown starts no new
	 * animation while it is true.
	 */
	boolean animating;

	private Resources resources;

	@Override
	public final PopupBase getPopupMenu() {
		return popupMenu;
	}

	public FormatToolbarManager(Context context) {
		int width;
		this.context = context;
		this.resources = context.getResources();
		// The context must be an ActionFrameWorkActivity, or this cast throws ClassCastException.
		this.activity = (ActionFrameWorkActivity) context;
		hidden = true;
		// Initialize members
		itemsByActionId = new SparseArray();
		itemsById = new SparseArray();
		containerItems = new ArrayList();
		// calculated values
		toolbarView = (ViewAnimator) ((Activity) this.context).getWindow()
				.getDecorView().findViewById(R.id.format_toolbar);
		// Without a format_toolbar view scrollButton stays null, so addItem and addSeparator have
		// nowhere to add views.
		if (null != toolbarView) {
			scrollButton = new ScrollButtonView(this.context);
			scrollButton
					.setBackgroundDrawable(new ToolbarBackgroundDrawable(this,
							this.context));
			toolbarView.addView(scrollButton);
			
			scrollButton
			.onConfigurationChanged(this.context.getResources()
					.getConfiguration());
			if (hidden) {
				toolbarView.setVisibility(View.INVISIBLE);
			} else {
				toolbarView.setVisibility(View.VISIBLE);
			}
		}
		// Slide distance is 48 dp upward; at density 2 this is -96 px, so show moves from 96 px
		// above into place and hide moves back up by 96 px.
		width = -1 * DisplayUtils.dpToPx(activity, 48);

		// initialize showAnimation
		showAnimation = new AnimationSet(true);
		Animation animation = new TranslateAnimation(0f, 0f, width, 0f);
		animation.setDuration(200);
		showAnimation.setAnimationListener(new ShowAnimationListener(this));
		showAnimation.addAnimation(animation);

		// initialize hideAnimation
		hideAnimation = new AnimationSet(true);
		animation = new TranslateAnimation(0f, 0f, 0f, width);
		animation.setDuration(200);
		hideAnimation.setAnimationListener(new HideAnimationListener(this));
		hideAnimation.addAnimation(animation);
	}

	/**
	 * @param item
	 *            Add item
	 */
	public final int addItem(SPopupItem item) {
		// Item ids are handed out in order of addition starting at 0, independent of the action
		// id.
		int id = nextItemId;
		itemsByActionId.put(item.getActionId(), item);
		itemsById.put(id, item);
		nextItemId++;
		item.setId(id);
		if (item instanceof ItemContainer) {
			containerItems.add(item); // Add item container
		}
		((AbstractItem) item).setUsedInFormatToolbar(true);
		if (item.getView() == null) {
			item.layout();
		}
		this.addToToolbar(item.getView());
		return id;
	}

	/**
	 * The toolbar as its items' values reach it: see setValue.
	 */
	public final FormatToolbarManager getToolbarView() {
		return this;
	}

	/**
	 * A toolbar item's value changed: the item with this action id takes the value and, where a
	 * popup and its tab are given, that tab of the popup opens under the item.
	 */
	public final void setValue(Object value, int actionId, View anchor, int depthId, int tabId,
			TabbedPopup popup) {
		if (value != null) {
			setItemSelectedValue(actionId, value);
		}
		if (popup != null && tabId >= 0) {
			// Translates action id to item id: find the item, then its index in itemsById, then
			// the key at that index.
			SPopupItem item = (SPopupItem) itemsByActionId.get(actionId);
			int index = item != null ? itemsById.indexOfValue(item) : -1;
			if (index >= 0) {
				// showItemPopup always shows popupMenu, so the given popup is swapped in for the
				// call and the previous one put back.
				TabbedPopup shown = popupMenu;
				popupMenu = popup;
				showItemPopup(tabId, itemsById.keyAt(index));
				popupMenu = shown;
			}
		}
	}

	public final void addSeparator() {
		ImageView seperatorView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				resources
						.getDimensionPixelSize(R.dimen.sp_seperator_view_width),
				resources
						.getDimensionPixelSize(R.dimen.sp_seperator_view_height));
		layoutParams
				.setMargins(
						resources.getDimensionPixelSize(R.dimen.sp_seperator_view_margin),
						0,
						resources.getDimensionPixelSize(R.dimen.sp_seperator_view_margin),
						0);
		seperatorView.setLayoutParams(layoutParams);
		seperatorView.setBackgroundColor(resources
				.getColor(R.color.sp_seperator_view_color));
		addToToolbar(seperatorView);
	}

	
	/**
	 * {@inheritDoc}.}
	 */
	@Override
	public final boolean isHidden() {
		return hidden;
	}

	/**
	 * @param contentId
	 *            Popup content id
	 * @param id
	 *            Item id
	 */
	public final void showItemPopup(int contentId, int id) {
		int x, y;

		TabbedPopup menu;
		Activity containerActivity;

		menu = popupMenu;
		
		int[] displaySizeInfo = DisplayUtils.getScreenSize(context);
		
		int tabBarWidth = SPopupResources.getTabBarWidth(context);

		SPopupItem item = (SPopupItem) itemsById.get(id);

		// Deselect the previously selected item
		if (item instanceof TwoPartButtonItem
				|| item instanceof TwoPartButtonItem2) {
			if (selectedItemId != id) {
				SPopupItem targetItem = (SPopupItem) itemsById
						.get(selectedItemId);
				if (targetItem != null) {
					targetItem.setSelected(false);
				}
			}
		}

		int iit[] = new int[2];

		// Get position of popup
		item.getView().getLocationOnScreen(iit);
		x = iit[0];

		// Get y position of popup
		containerActivity = (Activity)context;
		// Status bar height comes from the platform dimen resource and stays 0 when that resource
		// is not found.
		int statusBarHeightResId = containerActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
        if (statusBarHeightResId > 0){
        	statusBarHeight = containerActivity.getResources().getDimensionPixelSize(statusBarHeightResId);
        }
        int actionbarHeight = 0;
        boolean isShowing = containerActivity.getActionBar().isShowing();
        if (isShowing) {
        	actionbarHeight = containerActivity.getActionBar().getHeight();
        } 

	    // The popup's top sits below the status bar, the action bar (only when showing) and the
	    // toolbar; e.g. 48 + 112 + 96 gives y = 256.
	    y = statusBarHeight + toolbarView.getHeight()+actionbarHeight;

		// Adjust x position
		if (LayoutDirectionUtil.isRtl(context)) {
			int workX = x + item.getView().getWidth() - tabBarWidth;
			if (workX >= 0) {
				x = workX;
			} else {
				// align left
				x = 0;
			}
		} else {
			int workX = x + tabBarWidth;
			if (workX <= displaySizeInfo[0]) {
				x = x;
			} else {
				// align right
				x = displaySizeInfo[0] - tabBarWidth;
			}
		}

		// Recorded so a later two-part button popup can deselect this item.
		this.selectedItemId = id;
		this.popupLocator.switchPopup(menu, contentId, x, y, false);

	}

	@Override
	public final void setItemSelected(int id, boolean selected) {
		SPopupItem item = (SPopupItem) itemsByActionId.get(id);
		if (item != null) {
			item.setSelected(selected);
		} else {
			ItemContainer container;
			// Every container gets the call and decides itself whether it holds the id.
			for (int i = 0; i < containerItems.size(); i++) {
				container = (ItemContainer) containerItems.get(i);
				container.setSelected(id, selected);
			}
		}
	}
	
	@Override
	public final void setItemSelectedValue(int id, Object value) {
		SPopupItem item = (SPopupItem) itemsByActionId.get(id);
		if (item != null) {
			item.setSelected(value);
		} else {
			ItemContainer container;
			for (int i = 0; i < containerItems.size(); i++) {
				container = (ItemContainer) containerItems.get(i);
				container.setSelected(id, value);
			}
		}
	}

	@Override
	public final void setItemEnabled(int id, boolean enabled) {
		SPopupItem item = (SPopupItem) itemsByActionId.get(id);
		if (item != null) {
			item.setEnabled(enabled);
		} else {
			ItemContainer container;
			for (int i = 0; i < containerItems.size(); i++) {
				container = (ItemContainer) containerItems.get(i);
				container.setEnabled(id, enabled);
			}
		}
	}

	/**
	 * {@inheritDoc}.}
	 */
	@Override
	public final void setToolbarShown(boolean show) {
		if(show){
			// Acts only on a change of state; the hidden flag is updated even while an animation
			// runs, in which case no new one is started.
			if(toolbarView.getVisibility() == View.INVISIBLE){
				hidden = false;
				if(!animating){
					// Made visible before sliding in so the animation is drawn; on hide,
					// visibility changes only when HideAnimationListener sees the end.
					toolbarView.setVisibility(View.VISIBLE);
					// If startAnimation throws, the end visibility is set directly instead.
					try {
						toolbarView.startAnimation(showAnimation);
					} catch (Exception e) {
						toolbarView.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			if(toolbarView.getVisibility() == View.VISIBLE){
				hidden = true;
				if(!animating){
					try {
						toolbarView.startAnimation(hideAnimation);
					} catch (Exception e) {
						toolbarView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
	}

	/**
	 * {@inheritDoc}.}
	 */
	@Override
	public final void hide(int delay) {
		if (toolbarView != null) {
			// GONE also gives up the toolbar's layout space, unlike the INVISIBLE used by
			// setToolbarShown.
			toolbarView.setVisibility(View.GONE);
		}
	}
	
	private void addToToolbar(View view){
		scrollButton.buttonContainer.addView(view);
	}
	
}
