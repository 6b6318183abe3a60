package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;

/**
 * a ActionItem implementation that make a textIcon
 * 
 * @see ListItem
 * @see ImageTextItem
 * @see LabelItem
 */
public final class IconItem extends ActionItem {
	
	/**
	 * constructor
	 * @param context   a context object,
	 * @param resId     a image resource id
	 * @param width     unused
	 */
	public IconItem(Context context, int resId, int width) {
		super(context, -1);
		imageResId = resId;
		resources = context.getResources();
	}
	
	@Override
	public final void layout() {
		imageView = new ImageView(mContext);
		imageView.setImageResource(imageResId);
		// Uses wrap-content size, so the icon keeps its own size plus the side margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dimension is cast to int, which truncates the fraction rather than rounding it.
		params.leftMargin = (int) resources.getDimension(R.dimen.sp_icon_item_left_margin);;
		params.rightMargin = (int) resources.getDimension(R.dimen.sp_icon_item_right_margin);
		imageView.setLayoutParams(params);
		// The image view must exist before super.layout(), since getView() returns it.
		super.layout();
	}
	
	@Override
	public final View getView() {
		return imageView;
	}
	
	private ImageView imageView;
	private int imageResId;
	private Resources resources;
}
