/*
 * Shows a single line of text in a popup, wrapped in a LinearLayout that getView returns. The
 * enabled state and the selected value are read from the live views only while the container or
 * text is on screen; otherwise the parent class handles them. A long press shows the full text as
 * a toast.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;

/**
 * a ActionItem implementation that make a text
 * 
 * @see ListItem
 * @see IconItem
 * @see ImageTextItem
 * @see LabelItem
 */
public final class TextItem extends ActionItem {
	
	/**
	 * constructor
	 * @param context   a context object
	 * @param str       a text
	 * @param width     unused
	 */
	public TextItem(Context context, String str, int width) {
		super(context, -1);
		resources = context.getResources();
		// The font size is read once here and reused by layout().
		subFontSize = resources.getInteger(R.integer.sp_textsub_font_size);
		text = str;
	}
	
	@Override
	public final void layout() {
		container = new LinearLayout(mContext);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lParams);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Start padding is the content margin, plus the depth padding when indented. The end
		// padding reuses the content left margin, so both sides match.
		int leftMargin = indented ? resources.getDimensionPixelSize(R.dimen.sp_depthcontent_textview_left_padding) : 0;
		leftMargin += resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
		int rightMargin = resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
		
		textView = new RTLSupportTextView(mContext);
		textView.setText(text);
		textView.setContentDescription(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subFontSize);
		textView.setTextColor(resources.getColor(R.color.textsub_text_color));
		textView.setPaddingRelative(leftMargin, 0, rightMargin, 0);
		textView.setOnLongClickListener(longClickListener);
		textView.setLayoutParams(params);
		container.addView(textView);
		super.layout();
	}
	
	@Override
	public final View getView() {
		return container;
	}
	
	@Override
	public final void setSingleEnabled(boolean enabled) {
		if (container != null && container.isShown()) {
			container.setEnabled(enabled);
			// While shown, a disabled row is dimmed to 45% opacity as well as disabled.
			if (enabled)
				container.setAlpha(1f);
			else
				container.setAlpha(0.45f);
		} else
			super.setSingleEnabled(enabled);
	}
	
	@Override
	public final Object getSelected() {
		// While shown, the selected value is the displayed string itself.
		if (textView != null && textView.isShown()) {
			return text;
		}
		return super.getSelected();
	} 
	
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			Toast toast = Toast.makeText(com.tf.thinkdroid.common.app.StaticRuntime.getCurrentContext(), text, Toast.LENGTH_SHORT);
			// The y offset is the view's top minus twice its height, so a top of 100 and a height
			// of 40 give 20.
			toast.setGravity(Gravity.TOP|Gravity.RIGHT, 50, v.getTop() - v.getHeight()*2);
			toast.show();
			return true;
		} 
	};
	
	private TextView textView;
	private LinearLayout container;
	private String text;
	private Resources resources;
	private int subFontSize;
	private boolean indented = false;
}
