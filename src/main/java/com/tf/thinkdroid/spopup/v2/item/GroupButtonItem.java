/*
 * Wraps one icon button of a popup group as an action item. layout() builds the
 * GroupButtonItemView; until then getView returns null and selection falls back to the base item's
 * state. A long press shows the action name in a toast placed under the button. Selection and
 * enabled state are forwarded to the view whenever it exists.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public final class GroupButtonItem extends ActionItem{
	private GroupButtonItemView view = null;
	/**
	 * Value reported through GroupButtonItemView.getActionValue; it is -1 whenever the item is
	 * built through a constructor that takes no value.
	 */
	public int actionValue;
	int iconResId = -1;
	Resources resources;

	private Context context;
	private String description;
	
	/**
	 * Returns the item's action id straight from the field, without going through getActionId.
	 */
	public static int actionIdOf(GroupButtonItem item){
		return item.mActionId;
	}


	private GroupButtonItem(Context c, int resId, int actionId, int actionValue) {
		
		super(c, actionId);
		this.context = c;
		this.resources = context.getResources();
		this.actionValue = -1;

		iconResId = resId;
	}

	public GroupButtonItem(Context c, int resId, int actionId, int actionValue, String description) {
		super(c, description, actionId);
		this.context = c;
		this.resources = context.getResources();
		this.actionValue = actionValue;
		this.iconResId = resId;
		this.description = description;
	}
	
	public GroupButtonItem(Context c, int resId, int actionId){
		this(c, resId, actionId, -1);
	}
	
	public GroupButtonItem(Context c, int resId, int actionId, String description){
		this(c, resId, actionId, -1, description);
	}
	
	@Override
	public final View getView() {
		return view;
	}
	
	@Override
	public final void layout() {
		// Each call builds a new view and drops the old one, so anything set on the previous view,
		// such as selection, is not carried over.
		view = new GroupButtonItemView(this, context);
		view.setContentDescription(description);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// An item with no context or with action id 0 shows no toast, but the press is
				// still consumed by returning true.
				if (mContext != null && getActionId() != 0) {
					final int[] nLocation = new int[2];
					v.getLocationOnScreen(nLocation);
					
					Toast t = Toast.makeText(mContext, mActionName, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.LEFT | Gravity.TOP , nLocation[0], (nLocation[1] + v.getHeight()));
					// Offsets are in dp scaled by density. At density 2.0 the portrait toast sits
					// 50 px left of the button's left edge and 16 px below it. The landscape toast
					// starts 24 px left of the button's middle and sits 38 px below it.
					final int portrait_offx = (int) (25 * context.getResources().getDisplayMetrics().density);
					final int portrait_offy = (int) (8 * context.getResources().getDisplayMetrics().density);
					final int landscape_offx = (int) (12 * context.getResources().getDisplayMetrics().density);
					final int landscape_offy = (int) (19 * context.getResources().getDisplayMetrics().density);
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						t.setGravity(Gravity.LEFT | Gravity.TOP, nLocation[0] - portrait_offx, (nLocation[1] + v.getHeight()) + portrait_offy);
					} else {
						t.setGravity(Gravity.LEFT | Gravity.TOP, (nLocation[0] +v.getWidth()/2) - landscape_offx, (nLocation[1] + v.getHeight()) + landscape_offy);
					}
					t.show();
				}
				return true;
			}
		});
		
		super.layout();
	}
	
	@Override
	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		
		if(view != null) {
			view.setSelected(selected);
		}
	}

	@Override
	public final boolean isSelected() {
		// Before layout there is no view, so the base item's flag answers.
		return view != null ? view.isSelected() : super.isSelected();
	}

	@Override
	public final void setSingleEnabled(boolean enable) {
		if (view != null) {
			view.setEnabled(enable);
			if (enable) {
				view.setAlpha(1.0f);
			} else {
				// Disabled buttons stay visible but are dimmed to 45% opacity.
				view.setAlpha(0.45f);
			}
		}
		super.setSingleEnabled(enable);
	}
}
