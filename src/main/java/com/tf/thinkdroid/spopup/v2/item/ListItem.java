/*
 * Builds one menu list row. layout() creates a ListItemContainer sized as a list cell, centers the
 * icon in it, and then calls the parent layout. isLayouted, getView and setSelected all depend on
 * that container, so before layout() runs, getView returns null and selection is ignored.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.list.ListItemContainer;
import com.tf.thinkdroid.spopup.v2.item.support.LayoutableItem;

/**
 * a ActionItem implementation that make a menu list item
 * @see IconItem
 * @see ImageTextItem
 * @see LabelItem
 */
public final class ListItem extends ActionItem implements LayoutableItem{
	
	/**
	 * constructor
	 * @param c         a context object,
	 * @param iconResId an icon resouce id 
	 * @param actionId  an action id
	 */
	protected ListItem(Context c, int iconResId, int actionId) {
		super(c, actionId);
		this.iconResId = iconResId;
		context = c;
		resources = c.getResources();
	}
	
	@Override
	public final void layout() {
		listContainer = new ListItemContainer(context);
		// AbsListView params fit the row for use as a list child, and the height comes from the
		// list item height dimension.
		AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.sp_listitem_height));
		listContainer.setLayoutParams(lParams);
		
		ImageView icon = new ImageView(context);
		icon.setContentDescription(description);
		icon.setImageResource(iconResId);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		listContainer.addView(icon, params);

		// The parent layout runs last, when getView already returns the finished container.
		super.layout();
	}
	
	@Override
	public final boolean isLayouted() {
		return listContainer != null;
	}

	@Override
	public final View getView() {
		return listContainer;
	}
	
	@Override
	public final void setSelected(boolean selected) {
		if (listContainer != null)
			listContainer.setSelected(selected);
	}
	
	int iconResId;
	private ListItemContainer listContainer;
	private Resources resources;
	private Context context;
	private String description;
}
