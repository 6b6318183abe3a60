package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * a ActionItem implementation that make a text label
 * 
 * @see ListItem
 * @see IconItem
 * @see ImageTextItem
 */
public final class LabelItem extends ActionItem {
	
	/**
	 * constructor
	 * @param context   a context object,
	 * @param strId     a string resource id
	 * @param id2       a unused parameter
	 * @param width     a layout width
	 */
	public LabelItem(Context context, int strId, int id2, int width) {
		super(context, -1);
		// The text is resolved once here, so later resource or locale changes do not update it.
		text = context.getResources().getString(strId);
		this.width = width;
	}
	
	@Override
	public final void layout() {
		int subFontSize = mContext.getResources().getInteger(R.integer.sp_textsub_font_size);

		textView = new TextView(mContext);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subFontSize);
		textView.setTextColor(mContext.getResources().getColor(R.color.textsub_text_color));
		// The given width is used as is. WRAP_CONTENT or MATCH_PARENT constants may be passed as
		// well as pixel sizes.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

		textView.setLayoutParams(params);

		// The text view is built before super.layout(), because getView() returns it.
		super.layout();
	}
	
	@Override
	public final View getView() {
		return textView;
	}
	
	private int width = LayoutParams.WRAP_CONTENT;
	private TextView textView;
	private String text;
}
