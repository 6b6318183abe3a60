/*
 * Combines a standard and a natural color chooser as two tabs of one tab view, optionally followed
 * by a no-color button placed straight into the tab strip. layout builds everything, and
 * onComponenetStateChanged calls it lazily when no tab view exists yet. Selection and actions are
 * delegated to the chooser that the tab view's selection listener currently marks, falling back to
 * the inherited selection when there is none. Tab arrangement depends on screen orientation and on
 * whether the popup manager is showing, and on large screens it is refreshed on attach and on dock
 * state changes.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.NaturalColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.StandardColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.TabView;

public final class ColorChooserItem extends ActionItem {
	private StandardColorChooserItem standardItem;
	private NaturalColorChooserItem naturalItem;
	/** tab view */
	TabView tabView;
	/** resources */
	Resources resources;

	/**
	 * natural is handed to the natural chooser; withNone decides whether a no-color button is
	 * appended after the two chooser tabs.
	 */
	private boolean natural = false;
	private boolean withNone = false;

	public ColorChooserItem(Context context, int actionId) {
		super(context, actionId);
		this.mContext = context;
		resources = context.getResources();
	}

	/**
	 * Constructor.
	 */
	public ColorChooserItem(Context context, int actionId, boolean natural) {
		this(context, actionId);
		this.natural = natural;
		// The three-argument form ties the no-color button to the natural flag, so a natural
		// chooser always gets it.
		this.withNone = natural;
	}

	public ColorChooserItem(Context context, int actionId, boolean withNone, boolean natural) {
		this(context, actionId);
		this.natural = natural;
		this.withNone = withNone;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView() {
		return tabView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void layout() {

		// Each call builds a new tab view; from here on isLayouted reports true and getView
		// returns it.
		tabView = new TabView(mContext, withNone);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		tabView.setLayoutParams(layoutParams);

		// Select item-1, Standard color
        standardItem = new StandardColorChooserItem(mContext, getActionId(), tabView.selectionListener);
        String itemDescription = resources.getString(R.string.sp_standard_color);
        tabView.addTab(R.drawable.sp_btn_color_standard, standardItem, itemDescription);

		// Select item-2, Natural colors
        naturalItem = new NaturalColorChooserItem(mContext, getActionId(), natural, tabView.selectionListener);
		itemDescription = resources.getString(R.string.sp_natural_color);
        tabView.addTab(R.drawable.sp_btn_color_spectrum, naturalItem, itemDescription);

		standardItem.setId(getId());
		naturalItem.setId(getId());

        if (withNone) {
            int icon = R.drawable.sp_btn_color_none;
            int actionId = getActionId();
            itemDescription = resources.getString(R.string.sp_color_none);

            // The no-color button is added only when the tab view exposes its button strip; it
            // carries no chooser content, only a button registered under the next index.
            if (tabView.buttonsView != null) {
                TabView.TabButtonsView btnsView = tabView.buttonsView;

                // Takes the current tab count as this button's index and advances count so the
                // index is not reused.
                int index = tabView.count++;
                TabView.TabButton tabButton = btnsView.tabView.new TabButton(mContext, icon, index, actionId, true);
                tabButton.setContentDescription(itemDescription);
                tabButton.setOnLongClickListener(btnsView.longClickListener);

                LinearLayout vObj = new LinearLayout(mContext);
                layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);

                // A weight of 1/6 (about 0.167) sizes this button against the strip's other
                // weighted children.
                layoutParams.weight = 1f / 6f;
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

                vObj.addView(tabButton);
                btnsView.addView(vObj, layoutParams);

                // Registering under the same index lets the tab view find this button the way it
                // finds its own tab buttons.
                btnsView.tabView.buttons.append(index, tabButton);
            }
        }

    	// mContext must implement SPopupManagerV2Provider or this cast throws ClassCastException;
    	// isShowing picks the docked or floating tab arrangement.
    	SPopupManagerV2 spopupManager = ((SPopupManagerV2Provider)mContext).getSPopupManagerV2();
    	tabView.updateTabs(resources.getConfiguration().orientation, spopupManager.isShowing());

		getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewDetachedFromWindow(View v) {
				// nothing to do
			}

			@Override
			public void onViewAttachedToWindow(View v) {
				// On large screens the orientation and dock state are re-read each time the view
				// is attached, then the enclosing sub tab is sized: the dock tab view height when
				// showing, the color chooser height otherwise.
				if(DisplayUtils.isLargeScreen(mContext)) {
			    	SPopupManagerV2 spopupManager = ((SPopupManagerV2Provider)mContext).getSPopupManagerV2();
			    	tabView.updateTabs(resources.getConfiguration().orientation, spopupManager.isShowing());
					tabView.requestLayout();                        
					if (spopupManager.isShowing()) {
						int height = resources.getDimensionPixelSize(R.dimen.sp_coorchooser_dock_tabview_height);
						selectSubTab(height);
					} else {
						int height = resources.getDimensionPixelSize(R.dimen.sp_colorchooser_height);
						selectSubTab(height);
					}
				}
			}
		});

		super.layout();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onAction(Object extraData) {
		TabView tabView = this.tabView;
		// Forwards the action to whichever chooser the selection listener currently points at;
		// extraData is not passed on.
		ActionItem item = (ActionItem)tabView.items.get(tabView.selectionListener.selectedKey);
		item.onAction(null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setSelected(Object selected) {
		super.setSelected(selected);
		if (selected != null && tabView != null) {
			tabView.setSelected(selected);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getSelected() {
		if (tabView != null) {
			TabView tabView = this.tabView;
			// Falls back to the inherited selection before layout or when no item sits at the
			// selected key.
			boolean isEmpty = (tabView.items.get(tabView.selectionListener.selectedKey) == null);
			if (! isEmpty) {		
				TabView tabView2 = this.tabView;
			    return ((SPopupItem)tabView2.items.get(tabView2.selectionListener.selectedKey)).getSelected();
			}
		}

		return super.getSelected();
	}

	@Override
	public final boolean isLayouted() {
		return tabView != null;
	}

	@Override
	public final void onComponenetStateChanged(ComponentStates state,
			Object... args) {
		// Lays out lazily so the switch below always has a tab view.
		if (tabView == null) {
			layout();
		}
		
		switch (state) {
		// Docked and undocked differ only in the flag passed to updateTabs; small screens ignore
		// both states.
		case DOCKED:
			if(DisplayUtils.isLargeScreen(mContext)) {
		    	tabView.updateTabs(resources.getConfiguration().orientation, true);
				tabView.requestLayout();                        
			}
			break;
		case UNDOCKED:
			if(DisplayUtils.isLargeScreen(mContext)) {
				tabView.updateTabs(resources.getConfiguration().orientation, false);
				tabView.requestLayout();                        
			}					
			break;
		default:
			break;
		}		
	}

	/**
	 * Passes the given height to the enclosing sub tab content.
	 */
	public final void selectSubTab(int selectedIndex) {
		// Every call in this file passes a pixel height as selectedIndex; it is applied only when
		// the parent is a SubTabActionContent, otherwise nothing happens.
		ItemContainer content = (ItemContainer) getParent();
		if (content instanceof SubTabActionContent) {
			SubTabActionContent subTabContent = (SubTabActionContent)content;
			subTabContent.setContentHeight(selectedIndex);
		}
	}
}
