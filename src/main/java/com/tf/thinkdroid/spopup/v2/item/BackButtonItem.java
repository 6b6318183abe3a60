/*
 * A back-button item whose view exists only after layout runs. layout asks the parent item
 * container for a sub-container, measures it, and builds a BackButtonView as tall as that view.
 * Until then getView returns null and isLayouted is false. The enable and visibility setters touch
 * the view only once it exists, and always pass the call on to the parent class.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.container.ActionContainer;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;

public final class BackButtonItem extends ActionItem
{
	// Constants
	private static final int defaultActionId = R.id.common_action_back;
	
	// Instance Variables
	private BackButtonView backView = null;
	/**
	 * Read by BackButtonView when it builds its icon.
	 */
	protected int iconRes = -1;
	
	private int defaultValue = 10;
	public BackButtonItem(Context c, String text, int iconRes, int actionId)
	{
		super(c, text, actionId);
		this.iconRes = iconRes;
	}

	public BackButtonItem(Context c, String name, int iconRes)
	{
		this(c, name, iconRes, defaultActionId);
	}
	
	// Protected Methods
	public void setSelected(boolean selection)
	{
		super.setSelected(selection);
	}

	public void setSingleEnabled(boolean enabled)
	{
		// Before layout there is no view, so only the parent class state changes. A disabled view
		// is dimmed to 45% opacity.
		if (backView != null) {
			this.backView.setEnabled(enabled);
			if (enabled)
			{
				this.backView.setAlpha(1.0f);
			}
			else
			{
				this.backView.setAlpha(0.45f);
			}
		}
		
		super.setSingleEnabled(enabled);
	}
	
	public void setVisibility(int visibility)
	{
		if (backView != null)
		{
			backView.setVisibility(visibility);
			// Assumes the parent is an ActionContainer. Its separator views are keyed by this
			// item's id, so the separator next to the button is shown or hidden along with it.
			ActionContainer parent = (ActionContainer)getParent();
			View separatorView = (View) parent.separatorViews.get(mId);
			if (separatorView != null) {
				separatorView.setVisibility(visibility);
			}
		}
			
		super.setVisibility(visibility);
	}	

	public View getView()
	{
		return this.backView;
	}
	
	public void layout()
	{
		ItemContainer parent = (ItemContainer) getParent();
		// The parent must be an ItemContainer, since it supplies this item's sub-container.
		View subContainerView = parent.createSubContainer(this).getView();
		Rect parentSize = DisplayUtils.measureViewRect(subContainerView);
		
		// This is the sub-container's own params object, so the height set next also lands on the
		// sub-container.
		ViewGroup.LayoutParams backViewParams = subContainerView.getLayoutParams();
		// The bottom edge of the measured rect becomes the height that BackButtonView copies for
		// itself and its button.
		backViewParams.height = parentSize.bottom;

		this.backView = new BackButtonView(this, this.mContext, backViewParams);

		super.layout();
	}

	@Override
	public boolean isLayouted()
	{
		return (this.backView != null);
	}
}
