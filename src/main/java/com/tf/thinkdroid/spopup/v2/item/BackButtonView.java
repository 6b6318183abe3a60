/*
 * Builds the back button's view: an icon under a transparent, unfocusable button of the same size
 * that carries the action name as its content description. Width comes from a dimension resource
 * and height from the layout params handed in by BackButtonItem. The icon is centred horizontally.
 * It is centred vertically when the view is no taller than the sub-tab-bar height, and otherwise
 * placed near the top.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;

final class BackButtonView extends RTLSupportRelativeLayout
{
	final BackButtonItem owner;
	/**
	 * Only its height is read.
	 */
	private ViewGroup.LayoutParams parentParams = null;
	private ImageView icon = null;

	public BackButtonView(BackButtonItem owner, Context c, ViewGroup.LayoutParams parentParams)
	{
		super(c);
		
		this.owner = owner;
		this.parentParams = parentParams;
		
	    Resources resources = this.getResources();
	    int size = resources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_width);
	    
		this.icon = new ImageView(owner.mContext);
		this.icon.setImageResource(owner.iconRes);
		this.icon.setLayoutParams(
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		this.setLayoutParams(
				new RelativeLayout.LayoutParams(
						size,
						this.parentParams.height));
		
		// Only a tall view with a drawable gets top placement. The margin centres the icon within
		// a top square whose side is size: with size 48 and an icon 32 wide, the margin is (48 -
		// 32) / 2 = 8.
		if (this.parentParams.height > resources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height) &&
				this.icon.getDrawable() != null)
		{
			iconLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
			int margin = (size - this.icon.getDrawable().getMinimumWidth()) / 2;
			iconLayoutParams.topMargin = margin;
		}
		else
		{
			iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		
		// addView applies iconLayoutParams, replacing the params set on the icon above.
		this.addView(this.icon, iconLayoutParams);
		
		// Added after the icon, so it is drawn on top and takes the taps. Background 0 removes its
		// drawable so the icon shows through.
		Button mainButton = new Button(owner.mContext);
		mainButton.setLayoutParams(
				new RelativeLayout.LayoutParams(size, this.parentParams.height));
		mainButton.setContentDescription(owner.mActionName);
		mainButton.setFocusable(false);
		mainButton.setBackgroundResource(0);
		this.addView(mainButton);
	}
}
