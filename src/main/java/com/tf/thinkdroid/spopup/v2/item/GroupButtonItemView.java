/*
 * Draws a GroupButtonItem's icon as a square ImageButton on the group selected-state background,
 * sized from sp_group_item_button_size. It reads the item's resources and iconResId, so those must
 * be set before construction.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

public class GroupButtonItemView extends ImageButton{
	public final GroupButtonItem item;

	public GroupButtonItemView(GroupButtonItem i, Context c) {
		
		super(c);
		this.item = i;
		int size = (int)item.resources.getDimension(R.dimen.sp_group_item_button_size);
		setImageDrawable(item.resources.getDrawable(item.iconResId));
		setBackgroundResource(SPopupResources.getGroupItemSelectedBg());

		setLayoutParams(new ViewGroup.LayoutParams(size, size));
	}

	public final int getActionValue() {
		return item.actionValue;
	}
}
