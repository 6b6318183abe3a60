/*
 * An action item that shows a value between two arrow buttons in a horizontal or vertical strip.
 * layout builds the strip and wires one click listener to each button. Each click calls
 * changeValue, which adds or subtracts step, rounds, and updates the text; updateButtons then
 * disables a button once the value reaches its bound. setSelected sets the value from outside and
 * getSelected returns it as a Float. The views exist only after layout, so changeValue must not
 * run before it, while setSelected and updateButtons check for null.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseButton;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

public final class NumberPicker extends ActionItem
{
	// Instance Variables
	private RTLSupportLinearLayout container;
	
	private ImageButton increaseButton;
	private ImageButton decreaseButton;
	TextView valueText;
	
	private Resources resources;
	
	/**
	 * Bounds and step are public and read on each update, so changing them takes effect the next
	 * time updateButtons runs.
	 */
	public float maxValue = 100.0f;
	public float minValue = 0.0f;
	public float step = 1.0f;
	/**
	 * Starts at 0 whatever minValue is, until setSelected or a click changes it.
	 */
	float value = 0.0f;
	
	/**
	 * Zero skips rounding; the constructor always sets it to 2.
	 */
	private int decimals = 0;
	/**
	 * Stays horizontal in the code shown. layout applies it and reads it back from the container.
	 */
	private int orientation = LinearLayout.HORIZONTAL;

	/**
	 * Returning true consumes long presses on the buttons and the text, so no further long-click
	 * handling runs for them.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
	{
		public boolean onLongClick(View v)
		{
			return true;
		}
	};	

	
	/**
	 * Max, min and step are taken from the arguments. The precision is set to two decimals.
	 */
	public NumberPicker(Context c, int actionId, float max, float min, float step)
	{
		super(c, actionId);
		resources = c.getResources();
		this.maxValue = max;
		this.minValue = min;
		this.step = step;
		// With 2, roundToDecimals keeps one decimal place.
		this.decimals = 2;
	}

	// Public Methods
	public View getView()
	{
		return this.container;
	}
	
	public void layout()
	{
		container = new RTLSupportLinearLayout(mContext);
		container.setOrientation(orientation);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		container.setBackgroundResource(R.drawable.sp_numberpicker);

		// This local copy shadows the field, and every size and icon choice below branches on it.
		int orientation = container.getOrientation();
		
		// decrease button
		decreaseButton = new CreaseButton(mContext);
		// false asks for the decrease arrow suited to this orientation.
		decreaseButton.setImageResource(SPopupResources.getDirectedArrowIconResource(mContext, false, orientation));
		decreaseButton.setLayoutParams(new LinearLayout.LayoutParams(
				getButtonWidth(orientation), getButtonHeight(orientation)));
		DecreaseClickListener decreaseButtonClickListener = new DecreaseClickListener(this);
		decreaseButton.setOnClickListener(decreaseButtonClickListener);
		container.addView(decreaseButton);
		
		// value text
		valueText = new TextView(mContext);
		int[] size;
		// Vertical swaps width and height, so the text cell keeps its shape turned sideways: a 60
		// by 40 cell becomes 40 by 60.
		if (orientation == LinearLayout.HORIZONTAL)
		{
			size = new int[] { (int)resources.getDimension(R.dimen.sp_numberpicker_text_width),
					(int)resources.getDimension(R.dimen.sp_numberpicker_height)};			
		}
		else
		{
			size = new int[] { (int)resources.getDimension(R.dimen.sp_numberpicker_height),
					(int)resources.getDimension(R.dimen.sp_numberpicker_text_width)};			
		}
		valueText.setLayoutParams(new LinearLayout.LayoutParams(size[0], size[1]));
		valueText.setGravity(Gravity.CENTER);
		// Float.toString shows a fresh value of 0 as 0.0.
		valueText.setText(Float.toString(value));
		valueText.setContentDescription(Float.toString(value));
		
		container.addView(valueText);

		// increase button
		increaseButton = new CreaseButton(mContext);
		increaseButton.setImageResource(SPopupResources.getDirectedArrowIconResource(mContext, true, orientation));
		increaseButton.setLayoutParams(new LinearLayout.LayoutParams(
				getButtonWidth(orientation), getButtonHeight(orientation)));
		IncreaseClickListener increaseClickListener = new IncreaseClickListener(this);
		increaseButton.setOnClickListener(increaseClickListener);
		container.addView(increaseButton);
		
		// The children are always added as decrease, text, increase, so index 0 and index 2 are
		// the two buttons. In RTL horizontal mode index 0 gets the right-hand background and
		// index 2 the left-hand one.
		if(orientation == LinearLayout.HORIZONTAL) {
			if(LayoutDirectionUtil.isRtl(mContext)) {
				container.getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeRight());
				container.getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
				container.getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeLeft());
				container.getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
			} else {
				container.getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeLeft());
				container.getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
				container.getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeRight());
				container.getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
			}
		} else {
			container.getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeTop());
			container.getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
			container.getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeBottom());
			container.getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
		}
		// Sets the buttons' first enabled state from value, which setSelected may already have set
		// before layout.
		updateButtons();
		
		valueText.setOnLongClickListener(longClickListener);
		decreaseButton.setOnLongClickListener(longClickListener);
		increaseButton.setOnLongClickListener(longClickListener);
	}

	/**
	 * Uses the same swap as the text cell: horizontal buttons are text-width wide and
	 * picker-height tall, vertical ones the reverse. The cast truncates getDimension, while
	 * getDimensionPixelSize rounds to whole pixels.
	 */
	private int getButtonWidth(int orientation)
	{
		return (orientation == LinearLayout.HORIZONTAL ?
				(int)resources.getDimension(R.dimen.sp_numberpicker_text_width) :
				resources.getDimensionPixelSize(R.dimen.sp_numberpicker_height));
	}
	
	private int getButtonHeight(int orientation)
	{
		return (orientation == LinearLayout.HORIZONTAL ?
				resources.getDimensionPixelSize(R.dimen.sp_numberpicker_height) :
					(int)resources.getDimension(R.dimen.sp_numberpicker_text_width));
	}
	
	/**
	 * Sets the selected object.
	 * 
	 * @param object
	 *            can be either a number or String object
	 */
	public void setSelected(Object object)
	{
		// null is ignored entirely. Types other than String, Integer and Float leave the value
		// alone but still refresh the buttons.
		if (object != null)
		{
			// convert the object to just a string
			String val = null;
			if (object instanceof String)
			{
				val = (String)object;
			}
			else if (object instanceof Integer)
			{
				val = Integer.toString(((Integer)object).intValue());
			}
			else if (object instanceof Float)
			{
				val = Float.toString(((Float)object).floatValue());
			}

			// update the value from the number string
			if (val != null)
			{
				// A non-numeric string makes parseFloat throw NumberFormatException. The value is
				// not clamped, so one outside the bounds just disables the matching button.
				this.value = roundToDecimals(Float.parseFloat(val));
				// Before layout only the field changes, and layout shows it later.
				if (valueText != null)
				{
					valueText.setText(Float.toString(this.value));
				}
			}

			// enable/disable the buttons,
			// in the event the number was changed above.
			this.updateButtons();
		}
	}

	/**
	 * Gets the selected object.
	 * 
	 * @return current selected number as a Float
	 */
	public Object getSelected()
	{
		return Float.valueOf(this.value);
	}
	
	// Adds or subtracts one step and shows the rounded result.
	void changeValue(boolean increase)
	{
		float step = this.step;
		// Example: value 1.2 with step 0.5, decreasing, gives -0.5 + 1.2 = 0.7. valueText is used
		// without a check, so layout must have run.
		this.value = roundToDecimals((!increase ? step * -1.0f : step) + this.value);
		valueText.setText(Float.toString(this.value));
		valueText.setContentDescription(Float.toString(this.value));
	}
	
	void updateButtons() 
	{
		if (increaseButton != null) {
			// Bounds are checked on the current value, so a step that doesn't divide the range can
			// go past them: with max 100 and step 0.3, a value of 99.9 keeps increase enabled, and
			// the next click gives 100.2.
			increaseButton.setEnabled(this.value < this.maxValue);
		}
		
		if (decreaseButton != null) {
			decreaseButton.setEnabled(this.value > this.minValue);
		}
	}
	
	private float roundToDecimals(float val)
	{
        // With zero decimals, val comes back untouched.
        if (this.decimals == 0) {
		} else {
            float rounder = 1.0f;
            // Runs decimals - 1 times, so for decimals 2 the rounder is 10 and one decimal place
            // is kept.
            for (int i = 1; i < this.decimals; i++)
                rounder *= 10.0f;
            val *= rounder;
            // Adding or subtracting 0.5 before the int cast rounds half away from zero: 2.34
            // becomes 23.4, then 23.9, then 23, then 2.3; -0.26 becomes -2.6, then -3.1, then -3,
            // then -0.3.
            int intval = (int)( (val > 0) ? (val + 0.5f) : (val - 0.5f) );
            val = ((float)intval) / rounder;
		}
		return val;
	}
}
