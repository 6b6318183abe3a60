/*
 * Builds one icon button for a gallery tab bar. layout() stacks a full-size Button under a
 * centered icon inside a RelativeLayout, and sizes the item with a weight taken from the owning
 * GalleryItem's tab button count. A tap runs the item's action id through ActionItem.onAction, and
 * a long press shows the content description as a toast. layout() must run before getView() is
 * added to a parent and before any long press, because the long-press listener reads
 * contentLayout2.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;

// gallery의 tab bar에 놓이는 icon action item이다.
class ActionItem2 extends SupportItem {
	
	protected ActionItem2(GalleryItem aItem, Context c, int aIconResId, int actionId, String contentDescription) {
		super(c, actionId);
		galleryItem = aItem;
		resources = c.getResources();
		iconResId = aIconResId;
		description = contentDescription;
	}
	
	@Override
	public void layout() {
		super.layout();
		contentLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		// The count lives on the shared GalleryItem, so raising it from 2 to 3 also applies to
		// every item laid out afterwards. Two buttons then each get weight 1/3 of a bar whose
		// weight sum is 1. With four buttons, each gets 0.25.
		if (galleryItem.tabButtonCount == 2) {
			galleryItem.tabButtonCount++;
		}
		layout.weight = 1f / galleryItem.tabButtonCount;
		contentLayout.setLayoutParams(layout);
		
		// Init layout				
		RelativeLayout layoutRoot = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutRoot.setLayoutParams(layoutParams);
		contentLayout.addView(layoutRoot);
		
		// Init button
		button = new Button(mContext);
		button.setOnClickListener(clickListener);
		button.setOnLongClickListener(longClickListener);
		button.setContentDescription(description);
		button.setBackgroundResource(R.drawable.actionbar_item_bg);
		LinearLayout.LayoutParams tempLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		button.setLayoutParams(tempLayout);
		// The button is added before the icon layout, so the full-cell button lies beneath the
		// centered, wrap-content icon.
		layoutRoot.addView(button);
		
		
		// Init contents(icon)		
		// content layout
		contentLayout2 = new LinearLayout(mContext);
		contentLayout2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tempLayout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tempLayout2.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout2.setLayoutParams(tempLayout2);
		
		ImageView icon = new ImageView(mContext);
		icon.setImageDrawable(resources.getDrawable(iconResId));
		icon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		icon.setBackgroundResource(0);
		contentLayout2.addView(icon);
		
		layoutRoot.addView(contentLayout2);

	}
	
	@Override
	protected void onItemClicked() {
		ActionItem.onAction(mContext, getActionId(), null);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onItemClicked();
		}
	};
	
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			Toast toast = Toast.makeText(com.tf.thinkdroid.common.app.StaticRuntime.getCurrentContext(), description, Toast.LENGTH_SHORT);
			// Places the toast near the top right, 50 px in from the right edge. Its y offset is
			// the icon container height minus the pressed view's measured height, so 48 and 64
			// give -16.
			toast.setGravity(Gravity.TOP|Gravity.RIGHT, 50, contentLayout2.getHeight() - v.getMeasuredHeight());
			toast.show();
			return true;
		} 
	};
	
	protected LinearLayout contentLayout2;
	protected Button button;
	protected Resources resources;
	protected String description;
	protected int iconResId;
	final GalleryItem galleryItem;
}
