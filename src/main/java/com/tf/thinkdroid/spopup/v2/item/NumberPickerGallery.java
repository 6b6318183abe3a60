/*
 * Gallery view behind a NumberGalleryItem. It creates the adapter and stores it in the item's
 * adapter field so the item can refresh it. It writes each selection back to the item's position
 * and turns a tap into the item's selectNext. Touches are swallowed while it is disabled, and
 * fling speed is clamped to a few fixed values.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.R;

/** A gallery using for picker */
public class NumberPickerGallery extends Gallery{
	final NumberGalleryItem owner;
	
	public NumberPickerGallery(NumberGalleryItem i, Context c) {
		super(c);
		this.owner = i;

		if(getAdapter() == null) {
			i.adapter = new NumberGalleryAdapter(i);
			setAdapter(i.adapter);
		} else {
			Log.e("NumberPickerItem","adapter update ?");
		}

		setHorizontalFadingEdgeEnabled(true);
		setFadingEdgeLength(i.resources.getDimensionPixelSize(R.dimen.sp_numberpicker_fade_width));
		setSpacing((int)i.resources.getDimension(R.dimen.sp_numberpicker_gallery_space));
		setCallbackDuringFling(false);

		setLongClickable(true);

		setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(!(view instanceof TextView)) {
					return false;
				}

				// Uses the same guard as the button items: no toast without a context or with
				// action id 0.
				if(i.mContext == null || i.getActionId() == 0)
					return false;

				final int[] nLocation = new int[2];
				view.getLocationOnScreen(nLocation);

				Toast t = Toast.makeText(i.mContext, ((TextView)view).getText(), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER|Gravity.TOP, nLocation[0], (nLocation[1] + view.getHeight()));

				t.show();
				return true;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on any cell advances one step from the current position rather than moving
				// to the tapped cell, and it dispatches the item's action.
				i.selectNext(i.getActionId());
			}
		});

		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				i.position = position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		if (!isEnabled()) return true;
		
		return super.onTouchEvent(motionevent);
	}   

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// Slow flings (under 4000 px/s either way) become 400 px/s in their direction. Faster ones
		// become -2020 or 1900. For example, -3000 gives -400 and 5000 gives 1900.
		if(Math.abs(velocityX) < 4000){
        	if(velocityX < 0){
        		velocityX = -400f;
        	} else {
        		velocityX = 400f;
        	}
        } else if(velocityX < 0){
        	velocityX =  -2020f;
        } else {
        	velocityX =  1900f;
        }
		
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
