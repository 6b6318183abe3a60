/*
 * Builds a row by adding a weighted label and an optional trailing arrow to the inherited content
 * layout. On click it runs the action id, if one is set, and then notifies the
 * ItemSelectedListeners among the item's listeners. The text, arrow flag and accessibility
 * description are fixed at construction.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;

/**
 * A row with a text label: tapped, it runs its action (an action id of -1 runs none) and tells its
 * listeners, through which the popup opens what the row leads to. A row that leads on shows an
 * arrow at its end.
 */
public class TextItem2 extends SupportItem {

	protected final String text;
	protected final boolean hasArrow;
	protected final String description;
	protected TextView textView;

	public TextItem2(Context context, String text, boolean hasArrow, int actionId) {
		// The label doubles as the accessibility description.
		this(context, text, hasArrow, actionId, text);
	}

	public TextItem2(Context context, String text, boolean hasArrow, int actionId, String description) {
		super(context, actionId);
		this.text = text;
		this.hasArrow = hasArrow;
		this.description = description;
	}

	@Override
	public void layout() {
		// Must run first, because the rest of this method adds views to contentLayout and this
		// class never creates it.
		super.layout();
		setContentDescription(description);
		int sideMargin = (int) resources.getDimension(R.dimen.sp_textitem_side_margin);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);

		textView = new RTLSupportTextView(mContext);
		// Width 0 with weight 1 lets the label take all space the arrow leaves, which pushes the
		// arrow to the row's end.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		textParams.setMarginStart(sideMargin);
		textView.setLayoutParams(textParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(text);
		// The size is read as an integer resource and applied in scaled pixels, so it follows the
		// user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.sp_textsub_font_size));
		textView.setTextColor(resources.getColor(R.color.textsub_text_color));
		contentLayout.addView(textView);

		if (hasArrow) {
			ImageView arrow = new ImageView(mContext);
			arrow.setImageResource(R.drawable.sp_arrow);
			arrow.setBackgroundColor(Color.TRANSPARENT);
			arrow.setContentDescription(resources.getString(R.string.more));
			LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin goes on the arrow's end side, so in right-to-left layouts it sits at the
			// left edge.
			arrowParams.setMarginEnd(sideMargin);
			arrow.setLayoutParams(arrowParams);
			contentLayout.addView(arrow);
		}
	}

	@Override
	protected void onItemClicked() {
		// The action runs with a null value, before any listener hears of the click.
		if (getActionId() != -1) {
			ActionItem.onAction(mContext, getActionId(), null);
		}
		// Only ItemSelectedListener instances are told. The position passed is always -1, and the
		// row is identified by mId.
		for (Object listener : mListeners) {
			if (listener instanceof ItemSelectedListener) {
				((ItemSelectedListener) listener).onItemSelected(-1, mId);
			}
		}
	}
}
