/*
 * Shows a popup row that displays the current choice as either text or a drawable, with an arrow
 * button at the end edge. layout() builds both a text view and an image view but adds only the one
 * that matches the resource. setSelected(Object) later clears the container and fills it again for
 * a new value. A tap passes this item's id to each ItemSelectedListener registered on it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;

/**
 * a ActionItem implementation that make a text sided by textLabels
 * @see ListItem
 * @see IconItem
 * @see LabelItem
 */
public final class ImageTextItem extends SupportItem {
	
	/**
	 * constructor
	 * @param context      a context object,
	 * @param ids          string resource ids
	 * @param actionId     an action id
	 * @param aDescription a content description
	 */
	public ImageTextItem(Context context, int[] ids, int actionId, String aDescription) {
		super(context, actionId);
		// The string id is taken from ids at the inherited index order, so ids must have an entry
		// at that index.
		stringResId = ids[order];
		description = aDescription;
	}
	
	@Override
	public final void layout() {
		super.layout();
		setContentDescription(description);
		
		int sideMargin = (int) resources.getDimension(R.dimen.sp_textitem_side_margin);
		
		String s = resources.getString(stringResId);
		// isIcon is true when the resource's string value does not start with "res/", and in that
		// case the text is shown. A "res/" value is loaded as a drawable instead.
		boolean isIcon = s.startsWith("res/") ? false : true;
		FrameLayout.LayoutParams lParams;
		
		container = new FrameLayout(mContext);
		lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lParams);
		
		textView = new RTLSupportTextView(mContext);
		lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// On API 17 and up, the start margin follows the layout direction; older versions fall
		// back to a left margin.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			lParams.setMarginStart(sideMargin);
		else
			lParams.setMargins(sideMargin, 0, 0, 0);
		textView.setLayoutParams(lParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);

		textView.setText(mContext.getResources().getString(R.string.none));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.sp_textsub_font_size));
		textView.setTextColor(resources.getColor(R.color.textsub_text_color));

		imageView = new ImageView(mContext);
		// The image view reuses the text view's params object, so both carry the same start
		// margin.
		imageView.setLayoutParams(lParams);

		arrowButton = new ImageButton(mContext);
		arrowButton.setPadding(0, 0, 0, 0);
		arrowButton.setImageResource(R.drawable.sp_arrow);
		arrowButton.setBackgroundColor(Color.TRANSPARENT);
		arrowButton.setContentDescription(resources.getString(R.string.more));

		lParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			lParams.setMarginEnd(sideMargin);
		else
			lParams.setMargins(0, 0, sideMargin, 0);

		// The arrow gravity is set by hand for right-to-left layouts, because LEFT and RIGHT
		// gravities do not flip on their own.
		if(LayoutDirectionUtil.isRtl(mContext))
			lParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		else
			lParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		arrowButton.setLayoutParams(lParams);

		if (isIcon) {
			textView.setText(s);
			container.addView(textView);
		} else {
			Drawable drawable = resources.getDrawable(stringResId);
			imageView.setImageDrawable(drawable);
			container.addView(imageView);
		}
		container.addView(arrowButton);
		contentLayout.addView(container);
	}
	
	@Override
	public final void setSelected(Object obj) {
		super.setSelected(obj);
		
		if (contentLayout == null || container == null)
			return;
		
		// Both layouts are emptied first, so the views added back below are never added twice.
		container.removeAllViews();
		contentLayout.removeAllViews();
		
		// A null value shows the "none" text with no arrow button.
		if (obj == null) {
			Log.e("ImageItem", "null not use");
			container.addView(textView);
			contentLayout.addView(container);
			String none =  resources.getString(R.string.none);
			textView.setText(none);
		} else if (obj instanceof Integer) {
			int id = (Integer) obj;
			if (id == -1)
				return;
			// The same "res/" test as in layout() picks text or drawable, and the arrow is added
			// back after either one.
			boolean isString = resources.getString(id).startsWith("res/") ? false : true;
			if (isString) {
				container.addView(textView);
				contentLayout.addView(container);
				textView.setText(resources.getString(id));
			} else {
				Drawable drawable = resources.getDrawable(id);
				container.addView(imageView);
				contentLayout.addView(container);
				imageView.setImageDrawable(drawable);
			}
			container.addView(arrowButton);
		}
	}
	
	@Override
	protected final void onItemClicked() {
		if (mListeners != null) {
			for (Object o : mListeners) {
				if (o instanceof ItemSelectedListener) {
					ItemSelectedListener listener = (ItemSelectedListener) o;
					// Listeners receive -1 as the position, along with the inherited mId.
					listener.onItemSelected(-1, mId);
				}
			}
		}
	}
	
	@Override
	public final void setSelected(boolean selected) {
		if (contentLayout == null || !contentLayout.isShown())
			super.setSelected(selected);
	}
	
	private int stringResId;
	private TextView textView;
	private ImageView imageView;
	private FrameLayout container;
	private ImageButton arrowButton;
	private String description;
}
