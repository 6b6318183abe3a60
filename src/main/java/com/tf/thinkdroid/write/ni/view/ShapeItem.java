/*
 * Grid cell image that, on a touch down, switches its background to a top-to-bottom gradient. The
 * gradient's two colors depend on DisplayUtils.useAlternateColors and are chosen once, when the
 * item is built. The event then goes on to ImageView's usual touch handling.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

class ShapeItem extends ImageView {
	
	private final GridAdapter adapter;
	private GradientDrawable selectedColor;
	public ShapeItem(GridAdapter gridAdapter, Context context) {
		super(context);
		this.adapter = gridAdapter;
		selectedColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, DisplayUtils.useAlternateColors(adapter.mContext)?(new int[] { -12417851, -7942168 }):(new int[] { -13464615, -9122311 }));
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared, so only a plain ACTION_DOWN triggers the highlight.
        switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
				changeBackgroundDrawable(ShapeItem.this);
    	}
    	
    	return super.onTouchEvent(event);
    }

    protected void changeBackgroundDrawable(View view) {
    		view.setBackgroundDrawable(selectedColor);
    		Timer timer = new Timer(); 
        	timer.schedule(new TimerTask() {
    			public void run() {
    			}
    		}, 300);
    }
}
