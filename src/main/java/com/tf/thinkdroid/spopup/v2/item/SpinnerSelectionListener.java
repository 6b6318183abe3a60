/*
 * Handles spinner selections for a SpinnerItem. It records the position and refreshes the adapter
 * on every call, but turns the selection into an action only when the owner's userSelecting flag
 * shows the drop-down was opened.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.common.util.ActionUtil;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerImageEntry;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerItemData;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerTextEntry;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
	final SpinnerItem item;
	
	SpinnerSelectionListener(SpinnerItem item)
	{
		super();
		this.item = item;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id)
	{
		this.item.adapter.notifyDataSetChanged();
		Object obj = this.item.items.get(position);
		this.item.selectedIndex = position;
		
		if (this.item.userSelecting)
		{
			// Font entries send the item's own action id with the encoded font name. Image and
			// text entries send their own actionId with no argument.
			if (obj instanceof SpinnerItemData)
			{
				String name = ActionUtil.encodeName(((SpinnerItemData)obj).fontName);
				ActionItem.onAction(this.item.mContext,
						this.item.mActionId, name);
			}
			else if(obj instanceof SpinnerImageEntry)
			{
				int iconNameRes = ((SpinnerImageEntry)obj).actionId;
				ActionItem.onAction(this.item.mContext,
						iconNameRes,null);
			}
			else if(obj instanceof SpinnerTextEntry)
			{
				int iconNameRes = ((SpinnerTextEntry)obj).actionId;
				ActionItem.onAction(this.item.mContext,
						iconNameRes,null);
			}
			// Reset so that later programmatic selections stay silent until the drop-down is drawn
			// again.
			this.item.userSelecting = false;
		}
	}	
	
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
