/*
 * A popup row with a single-line caption above a drop-down Spinner whose choice is read and set as
 * an Integer position. An adapter passed in before layout() is kept in a field and attached when
 * layout() builds the spinner; after that it goes straight to the spinner. Before layout(),
 * getSelected returns 0 and setSelected only reaches the base.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;

public final class SpinnerItem2 extends SupportItem{
	
	private String text;
	private TextView textView;
	private int textSize;
	
	private SpinnerAdapter adapter;
	private Spinner spinner;

	public SpinnerItem2(Context context, String text, int indentLevel) {
		// The base gets -1 as its action id.
		super(context, -1);
		textSize = resources.getInteger(R.integer.sp_textsub_font_size);
		this.text = text;
	}

	@Override
	public void layout() {
		// These base fields are set before super.layout() runs, so they are in place when the base
		// builds its views.
		wrapHeight = true;
		visible = false;
		super.layout();
		
		int margin = resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
		
		RTLSupportLinearLayout topLayout = new RTLSupportLinearLayout(mContext);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		// One fixed height, sp_textspinner_height, holds both the caption and the spinner stacked
		// vertically.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.sp_textspinner_height)));
		topLayout.setPaddingRelative(margin, 0, margin, 0);
		
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				resources.getDimensionPixelSize(R.dimen.sp_depth_content_item_minimum_height));
		
		textView = new TextView(mContext);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setTextColor(resources.getColor(R.color.textsub_text_color));
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 lets the marquee scroll repeat without end once it runs.
		textView.setMarqueeRepeatLimit(-1);
		
		topLayout.addView(textView, textParam);
		
		LinearLayout.LayoutParams spinnerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		spinner = new Spinner(mContext);
		spinner.setContentDescription(text);
		spinner.setPaddingRelative(0, 0, resources.getDimensionPixelSize(R.dimen.sp_textspinner_bottom_padding), 0);

		topLayout.addView(spinner, spinnerParam);
		
		// Attaches the adapter stored by an earlier setAdapter call, or null if there was none.
		spinner.setAdapter(adapter);
		
		contentLayout.addView(topLayout);
		
		contentLayout.setContentDescription(text);
		// The row container is described by the caption and is not focusable itself.
		contentLayout.setFocusable(false);
	}
	
	public void setAdapter(SpinnerAdapter adapter) {
		// Before layout() the adapter is only stored; after it, the spinner takes it directly.
		if (spinner == null) {
			this.adapter = adapter;
		} else {
			spinner.setAdapter(adapter);
		}
	}
	
	@Override
	public void setSelected(Object value) {
		super.setSelected(value);
		// A null value is ignored; any non-null value must be an Integer position, or the cast
		// throws ClassCastException.
		if (spinner != null && value != null) {
			spinner.setSelection((Integer)value);
		}
	}
	
	@Override
    public Object getSelected() {
		if (spinner != null) {
			// The spinner reports -1 (AdapterView.INVALID_POSITION) when nothing is selected.
			return spinner.getSelectedItemPosition();
		}
		return 0;
	}
}
