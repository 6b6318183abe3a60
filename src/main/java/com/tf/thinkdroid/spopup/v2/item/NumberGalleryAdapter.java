/*
 * Turns each string in a NumberGalleryItem's values list into a centered TextView for the picker's
 * Gallery, taking its size, text size and colors from the item's resources. Count and item lookups
 * read that list directly, and the position is the id, so the list must hold Strings in display
 * order. The item's position field picks the one entry drawn in the selected text color.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * NumberPicker 의 Gallery 부분에 들어가는 Adapter 로 TexView 를 생성하여 값을 넣어준다.
 */
public final class NumberGalleryAdapter extends BaseAdapter {

	final NumberGalleryItem galleryItem;
	
	public NumberGalleryAdapter(NumberGalleryItem numberGalleryItem) {
	    this.galleryItem = numberGalleryItem;
    }

	@Override
    public final int getCount() {
	    return galleryItem.values.size();
    }

	@Override
    public final Object getItem(int position) {
	    return galleryItem.values.get(position);
    }

	@Override
    public final long getItemId(int position) {
	    return position;
    }

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		TextView retView;

		// A recycled view is reused only when it is a TextView; any other type is replaced,
		// because every attribute below is set again on each call.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			retView = new TextView(galleryItem.mContext);
		} else if (convertView instanceof TextView) {
			retView = (TextView) convertView;
		} else {
			retView = new TextView(galleryItem.mContext);
		}

        // A non-String entry makes this cast throw ClassCastException, and in the non-RTL branch a
        // non-numeric string makes parseFloat throw.
        String text = (String) galleryItem.values.get(position);
        // When LayoutDirectionUtil.isRtl is false the value is reformatted for the default locale
        // without grouping, e.g. "1000" becomes "1000" with no separator; otherwise the raw string
        // is shown.
        if(!LayoutDirectionUtil.isRtl(galleryItem.mContext) ) {

            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nf.setGroupingUsed(false);
            text = nf.format(Float.parseFloat(text));

        }
        
		retView.setText(text);
		// The displayed text doubles as the content description, so accessibility services read
		// the number that is shown.
		retView.setContentDescription(text);

		Gallery.LayoutParams params = new Gallery.LayoutParams(
				galleryItem.resources.getDimensionPixelSize(R.dimen.sp_numberpicker_text_width),
				galleryItem.resources.getDimensionPixelSize(R.dimen.sp_numberpicker_height));
		retView.setLayoutParams(params);
		retView.setGravity(Gravity.CENTER);
		retView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, galleryItem.resources.getInteger(R.integer.sp_numberpicker_text_size));
		// Recycled views make both branches necessary: without the else, a view that once showed
		// the selected value would keep that color at a new position.
		if (galleryItem.position == position) {
			retView.setTextColor(this.galleryItem.resources
					.getColor(R.color.textsub_selected_text_color));
		} else {
			retView.setTextColor(this.galleryItem.resources
					.getColor(R.color.textsub_text_color));
		}

		retView.setBackgroundResource(R.drawable.sp_focused_rectangle_bg);
		return retView;
    }
}
