/*
 * Lets the user pick a number from a scrolling gallery of strings and dispatches the item's action
 * on each step. The value list is fixed at construction and stored reversed for right-to-left
 * layouts. layout() wraps a NumberPickerGallery in a container, and that gallery writes its
 * selection into position, the index both share. setSelected either scrolls the gallery to a
 * matching value or swaps in a plain TextView showing the raw value (displayMode 3). Tapping that
 * text returns to the gallery.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;

import java.util.ArrayList;

/**
 * Popup item for using NumberPickerGallery widget.
 */
public final class NumberGalleryItem extends ActionItem {
	/**
	 * This value determines the mode of this item. 0 means actions are dispatched.
	 */
	public int actionMode = 0;
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_ARRAY")
	public static final String[] quarterSteps;
	public static final String[] integerValues;
	/** The line thicknesses offered, in points: the same list as the line-thickness FontSizeItem's */
	public static final String[] LINE_THICKNESS = FontSizeItem.LINE_THICKNESSES;
	protected NumberPickerGallery picker;
	protected TextView inputView;
	/**
	 * position indexes values; displayMode 2 means the gallery is shown and 3 means the text view
	 * is.
	 */
	protected int position = 0, displayMode = 2;
	/**
	 * Cleared when indexOfValue meets a string that does not parse as a number.
	 */
	protected boolean parsable = true;
	protected ArrayList values;
	private LinearLayout container;
	
	static {
		// Holds 128 steps of 0.25, from "0.25" to "32.0". 0.25 is exact in binary, so the running
		// sum gains no rounding error.
		quarterSteps = new String[128];
		float step = 0.25f;
		for (int i = 0; i < quarterSteps.length; i++) {
			quarterSteps[i] = String.valueOf(step);
			step += 0.25;
		}
		
		// Holds 320 strings, "1" through "320".
		integerValues = new String[320];
		for (int i = 0; i < integerValues.length; i++) {
			integerValues[i] = String.valueOf(i + 1);
		}
	}
	
	public NumberGalleryItem(Context context, String[] aValues, int actionId) {
		super(context, actionId);
		this.mContext = context;
		this.resources = mContext.getResources();
		
		if (aValues != null) {
			fillValues(aValues);
		}
		
		if (aValues == quarterSteps) {
			fillValues(quarterSteps);
		}
		
		// A null array falls back to the integers 1 to 320.
		if (aValues == null) {
			fillValues(integerValues);
		}
		
		LayoutDirectionUtil.isRtl(mContext);
	}
	
	private void fillValues(String[] array) {
		values = new ArrayList();
		// In right-to-left layouts the list is stored reversed, so index 0 holds the last value;
		// with integerValues, index 0 is "320".
		if (LayoutDirectionUtil.isRtl(mContext)) {
			for (int i = array.length-1; i >= 0; i--) {
				values.add(array[i]);
			}
		} else {
			for (int i = 0; i < array.length; i++) {
				values.add(array[i]);
			}
		}
	}
	
	Resources resources;
	
	NumberGalleryAdapter adapter = null;

	@Override
	public final View getView() {
		return container;
	}

	@Override
	public final void layout() {
		container = new LinearLayout(mContext);
		container.setFocusable(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, resources
		                .getDimensionPixelSize(R.dimen.sp_numberpicker_height), 1f);
		container.setPaddingRelative(resources
		                .getDimensionPixelSize(R.dimen.sp_numberpicker_gallery_side_padding),
		                0,
		                resources.getDimensionPixelSize(R.dimen.sp_numberpicker_gallery_side_padding),
		                0);
		container.setLayoutParams(layoutParams);
		
		picker = new NumberPickerGallery(this, mContext);
		picker.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, resources
		                .getDimensionPixelSize(R.dimen.sp_numberpicker_height)));
		
		container.addView(picker);
		
		super.layout();
	}

	public final String getValueText() {
		if (displayMode == 3) {
			return inputView.getText().toString();
		}
		
		return String.valueOf(values.get(position));
	}

	@Override
	public final void setSelected(Object obj) {
		super.setSelected(obj);
		
		if (container != null) {
			
			String objStr = null;
			
			if (obj instanceof String) {
				objStr = (String) obj;
			} else if (obj instanceof Integer) {
				objStr = Integer.toString((Integer) obj);
			} else if (obj instanceof Float) {
				objStr = Float.toString((Float) obj);
			}
			
			// A miss (-1) covers a value that is not in the list and also one that is null or not
			// numeric.
			position = indexOfValue(objStr);
			if (picker != null && position >= 0) {
				// The gallery may have been taken out when the text view was shown, so it is put
				// back first.
				if (container.indexOfChild(picker) == -1) {
					container.removeAllViews();
					container.addView(picker);
				}
				displayMode = 2;
				
				// Refreshes the adapter before scrolling to the new position.
				picker.owner.adapter.notifyDataSetChanged();
				picker.setSelection(position);
			} else {
				container.removeAllViews();
				if (inputView == null) {
					inputView = new TextView(mContext);
					inputView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, resources
					                .getDimensionPixelSize(R.dimen.sp_numberpicker_height)));
					inputView.setGravity(Gravity.CENTER);
					inputView.setTextColor(resources.getColor(R.color.textsub_text_color));
					inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources
					                .getInteger(R.integer.sp_numberpicker_text_size));
					
					// Tapping the shown text brings the gallery back at index 0.
					inputView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							displayMode = 2;
							position = 0;
							container.removeAllViews();
							container.addView(picker);
						}
					});
				}
				inputView.setText(objStr);
				
				container.addView(inputView);
				displayMode = 3;
			}
		}
	}

	/**
	 * Helper method for calling onAction method easily.
	 * 
	 * @param actionId
	 * 			Action id.
	 * @param extras
	 * 			Extra info.
	 */
	protected final void dispatchAction(int actionId, Object extras) {
		// Only actionMode 0 sends actions; in any other mode the steps happen silently.
		if (actionMode == 0) {
			ActionItem.onAction(mContext, actionId, extras);
		}
	}

	/**
	 * Compares numerically, so "2" matches a stored "2.0". Float 1.5 ("1.5") finds index 5 of
	 * quarterSteps in a left-to-right layout. A null or unparsable input throws inside the loop;
	 * the exception is caught, the item is marked unparsable and -1 is returned. An empty list
	 * returns -1 without parsing anything.
	 */
	private int indexOfValue(String valueStr) {
		try {
			for (int i = 0; i < values.size(); i++) {
				final Double storedVal = Double.valueOf(Double.parseDouble((String) values.get(i)));
				final Double currentVal = Double.valueOf(Double.parseDouble(valueStr));
				
				if (storedVal.equals(currentVal)) {
					return i;
				}
			}
			return -1;
		} catch (Exception e) {
			parsable = false;
			return -1;
		}
	}

	/**
	 * The action is dispatched with no extras, even when position is already 0 and does not move.
	 */
	public final void selectPrevious(int actionId) {
		if (displayMode == 2) {
			// The position moves back by one; index 0 is kept.
			if (position - 1 >= 0) {
				position--;
			}
		} else if (inputView != null && !parsable) {
			StringBuilder currentText = new StringBuilder(inputView.getText());
			if (currentText.length() > 0 && currentText.charAt(currentText.length() - 1) == '+') {
				currentText.deleteCharAt(currentText.length() - 1);
			}
		}
		
		dispatchAction(actionId, null);
	}

	public final void selectNext(int actionId) {
		if (displayMode == 2) {
			// The position moves forward by one; the last index is kept.
			if (position + 1 < (values.size())) {
				position++;
			}
		} else if (inputView != null && !parsable) {
			StringBuilder currentText = new StringBuilder(inputView.getText());
			if (currentText.length() > 0 && currentText.charAt(currentText.length() - 1) == '+') {
				currentText.deleteCharAt(currentText.length() - 1);
			}
		}
		
		dispatchAction(actionId, null);
	}

	@Override
	public final Object getSelected() {
		// While the gallery is on screen, the answer is the string at position; otherwise it is
		// the base item's stored selection.
		if (picker != null && picker.isShown()) {
			return values.get(position);
		}
		return super.getSelected();
	}
	
	@Override
	public final void setSingleEnabled(boolean enable) {
		if (container != null) {
			container.setEnabled(enable);

			// Every child, whether gallery or text view, gets the same enabled flag as the
			// container.
			if (container.getChildCount() > 0) {
				for (int i = 0; i < container.getChildCount(); i++) {
					container.getChildAt(i).setEnabled(enable);
				}
			}
			
			if (enable) {
				container.setAlpha(1.0f);
			} else {
				container.setAlpha(0.45f);
			}
		}
		
		super.setSingleEnabled(enable);
	}
}
