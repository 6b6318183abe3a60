/*
 * Builds a stepper for whole numbers from 1 to maxValue, laid out horizontally or vertically. It
 * holds a decrease button, a box of three labels showing value-1, value and value+1, and an
 * increase button. The class sets no click handling of its own; clicks go to listeners the caller
 * passes in, and long presses show a toast. The shown number changes through setValue, which
 * clamps it, hides the label that would fall outside the range and enables or disables the end
 * buttons.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseButton;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

import java.util.ArrayList;

public class OneNumberPicker extends RTLSupportLinearLayout {
	/**
	 * Holds the strings "1" to maxValue, in descending order for right-to-left layouts; maxValue 3
	 * gives ["1","2","3"] or ["3","2","1"].
	 */
	protected ArrayList values;

	private ImageButton increaseButton;
	private ImageButton decreaseButton;

	protected TextView valueLabel;
	protected TextView nextLabel;
	protected TextView previousLabel;

	/**
	 * Current number, kept within 1..maxValue by setValue.
	 */
	public int value = 1;
	private int maxValue = 0;

	private Resources resources;
	Context context;

	public OneNumberPicker(Context c, int orientation, int maxValue) {
		super(c);
		this.context = c;
		this.resources = context.getResources();
		this.maxValue = maxValue;

		setOrientation(orientation);

		values = new ArrayList();

		final boolean isRTL = LayoutDirectionUtil.isRtl(context);
		if (isRTL) {
			for (int i = maxValue - 1; i >= 0; i--) {
				values.add(String.valueOf(i + 1));
			}
		} else {
			for (int i = 0; i < maxValue; i++) {
				values.add(String.valueOf(i + 1));
			}
		}

		buildLayout();
	}

	private void buildLayout() {
		// The decrease button is created before the host and added first, so child 0 is always the
		// decrease button and child 2 the increase button. The background code below relies on
		// that order.
		decreaseButton = createButtonItem(false);

		final int textSize = resources.getInteger(R.integer.sp_onenumberpicker_text_size);

		// host of the outnumberpicker
		RTLSupportRelativeLayout host = new RTLSupportRelativeLayout(context);
		int textable_width = 0;
		int textable_height = 0;

		// The label box is wide and short when horizontal; when vertical, the picker height
		// becomes its width.
		if (getOrientation() == LinearLayout.HORIZONTAL) {
			textable_width = (int) resources.getDimension(R.dimen.sp_onenumberpicker_text_width);
			textable_height = (int) resources.getDimension(R.dimen.sp_onenumberpicker_height);
		} else {
			textable_width = (int) resources.getDimension(R.dimen.sp_onenumberpicker_height);
			textable_height = (int) resources.getDimension(R.dimen.sp_onenumberpicker_text_vertical_height);
		}

		setNumberPickerPadding(getOrientation(), host);
		host.setLayoutParams(new LinearLayout.LayoutParams(textable_width, textable_height));

		// NumberPicker TextViews
		previousLabel = new TextView(context);
		valueLabel = new TextView(context);
		valueLabel.setTextColor(resources.getColor(R.color.textsub_selected_text_color));
		nextLabel = new TextView(context);

		// The labels start at 0, 1 and 2 for the initial value 1, before any setValue call.
		previousLabel.setText(String.valueOf(value - 1));
		valueLabel.setText(String.valueOf(value));
		nextLabel.setText(String.valueOf(value + 1));

		ArrayList textViewList = new ArrayList();
		textViewList.add(previousLabel);
		textViewList.add(valueLabel);
		textViewList.add(nextLabel);

		// Ids 1, 2 and 3 are given in list order and then pick each label's slot: left, center and
		// right when horizontal, or top, center and bottom when vertical.
		for (int index = 0, id = 1; index < textViewList.size(); index++, id++) {

			TextView textView = (TextView) textViewList.get(index);
			textView.setId(id);
			textView.setTextSize(textSize);

			RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			if (getOrientation() == LinearLayout.HORIZONTAL) {
				if (textView.getId() == 1) {
					rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					rParams.addRule(RelativeLayout.CENTER_VERTICAL);
				} else if (textView.getId() == 2) {
					rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else if (textView.getId() == 3) {
					rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			} else {
				if (textView.getId() == 1){
					rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else if (textView.getId() == 2) {
					rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else if (textView.getId() == 3) {
					rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
			}

			host.addView(textView, rParams);
		}

		increaseButton = createButtonItem(true);
		addView(decreaseButton);
		addView(host);
		addView(increaseButton);

		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setBackgroundResource(R.drawable.sp_numberpicker);

		// Each end button gets a background shaped for its side. In a right-to-left horizontal
		// layout, child 0 takes the right-side background and the increase description, and child
		// 2 takes the left-side background and the decrease description.
		if (getOrientation() == LinearLayout.HORIZONTAL) {
			if (LayoutDirectionUtil.isRtl(context)) {
				getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeRight());
				getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
				
				getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeLeft());
				getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
			} else {
				getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeLeft());
				getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
				
				getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeRight());
				getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
			}
		} else {
			getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeTop());
			getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
			
			getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeBottom());
			getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
		}

		// Disables the decrease button at the initial value 1.
		updateButtonStates();

		// add the long click listener to these buttons
		decreaseButton.setOnLongClickListener(longClickListener);
		increaseButton.setOnLongClickListener(longClickListener);
	}

	/**
	 * Horizontal buttons take their own width and share the picker height with the label box;
	 * vertical ones take the picker height as their width and their own height.
	 */
	private int getButtonWidth(int orientation) {
		return orientation == LinearLayout.HORIZONTAL ?
				(int) resources.getDimension(R.dimen.sp_numberpicker_creasebutton_width) : resources.getDimensionPixelSize(R.dimen.sp_onenumberpicker_height);
	}

	private int getButtonHeight(int orientation) {
		return orientation == LinearLayout.HORIZONTAL ?
				resources.getDimensionPixelSize(R.dimen.sp_onenumberpicker_height) : (int) resources.getDimension(R.dimen.sp_onenumberpicker_creasebutton_vertical_height);
	}

	/**
	 * The arrow icon depends on direction and orientation, so setOrientation must already have
	 * run, as it does in the constructor.
	 */
	private ImageButton createButtonItem(boolean mIncease) {
		ImageButton buttonItem = new CreaseButton(context);

		final int resId = SPopupResources.getDirectedArrowIconResource(context, mIncease, getOrientation());
		buttonItem.setImageResource(resId);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getButtonWidth(getOrientation()), getButtonHeight(getOrientation()));

		buttonItem.setLayoutParams(params);
		return buttonItem;
	}

	/**
	 * Pads the label box away from the buttons: at start and end in a horizontal layout, at top
	 * and bottom in a vertical one.
	 */
	public void setNumberPickerPadding(int orientation, View host) {

		int padding = 0, topPadding = 0, bottomPadding = 0;

		if (orientation == LinearLayout.HORIZONTAL) {
			padding = (int) resources.getDimension(R.dimen.sp_onenumberpicker_horizontal_padding);
			host.setPaddingRelative(padding, 0, padding, 0);
		} else {
			topPadding = (int) resources.getDimension(R.dimen.sp_onenumberpicker_vertical_padding);
			bottomPadding = (int) resources.getDimension(R.dimen.sp_onenumberpicker_vertical_padding);
			host.setPaddingRelative(0, topPadding, 0, bottomPadding);
		}
	}

	/**
	 * Clamps first, then stores, then updates the buttons, because updateButtonStates reads the
	 * field. With maxValue 10, setValue(0) shows 1 with the previous label hidden. setValue(12)
	 * shows 10 with labels 9, 10 and 11, where 11 is hidden.
	 */
	public void setValue(int value) {

		if (value <= 1) {
			value = 1;
			previousLabel.setVisibility(View.GONE);
			nextLabel.setVisibility(View.VISIBLE);
		} else if (value >= maxValue) {
			previousLabel.setVisibility(View.VISIBLE);
			nextLabel.setVisibility(View.GONE);
			value = maxValue;
		} else if (value > 1 && value < maxValue) {
			previousLabel.setVisibility(View.VISIBLE);
			nextLabel.setVisibility(View.VISIBLE);
		}

		this.value = value;

		updateButtonStates();

		previousLabel.setText(String.valueOf(this.value - 1));
		valueLabel.setText(String.valueOf(this.value));
		nextLabel.setText(String.valueOf(this.value + 1));
	}

	/**
	 * Each end disables the button that would leave the range; between the ends, both buttons are
	 * enabled.
	 */
	private void updateButtonStates() {
		if (value == 1) {
			decreaseButton.setEnabled(false);
			increaseButton.setEnabled(true);
		} else if (value == maxValue) {
			decreaseButton.setEnabled(true);
			increaseButton.setEnabled(false);
		} else {
			decreaseButton.setEnabled(true);
			increaseButton.setEnabled(true);
		}
	}
	
	/**
	 * Shows the pressed button's content description in a toast centered under it. The position
	 * uses the button's offsets inside this layout, not screen coordinates. The press is always
	 * consumed.
	 */
	private TextView.OnLongClickListener longClickListener = new TextView.OnLongClickListener() {
		@Override
		public boolean onLongClick(android.view.View v) {
			for (int index = 0; index < getChildCount(); index++) {
				if (getChildAt(index) instanceof ImageButton && getChildAt(index).equals(v)) {
					Toast t = Toast.makeText(context, ((ImageButton) getChildAt(index)).getContentDescription(), Toast.LENGTH_SHORT);
					t.setGravity(Gravity.LEFT | Gravity.TOP, v.getLeft()+v.getWidth()/2, (v.getTop() + v.getHeight()));

					t.show();
					return true;
				}
			}
			return true;
		};
	};

	/**
	 * Setting the listener again replaces the previous one.
	 */
	public void setOnIncreaseButtonClickListener(OnClickListener onClickListener) {
		if (increaseButton != null) {
			increaseButton.setOnClickListener(onClickListener);
		}
	}

	public void setOnDecreaseButtonClickListener(OnClickListener onClickListener) {
		if (decreaseButton != null) {
			decreaseButton.setOnClickListener(onClickListener);
		}
	}
}
