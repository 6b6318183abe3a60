package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;

/**
 * define button of finderview.
 */
public final class FinderViewButton extends ImageButton{
	/** FinderView */
	final FinderView finderView;

	/**
	 * @param context
	 * @param resId - icon res id
	 * @param tooltip - tooltip text 
	 */
	FinderViewButton(FinderView f,Context context, int resId, String tooltip) {
		super(context);
		finderView = f;
		// Sets gravity on the owning FinderView, not on this button.
		finderView.setGravity(Gravity.CENTER);
		setImageResource(resId);
		setContentDescription(tooltip);
	}
	
	/**
	 * Disabled buttons are dimmed to 40% alpha, enabled ones shown fully opaque, so the state is
	 * visible without a separate icon.
	 */
	@Override
	public void setEnabled(boolean enabled) {
	    super.setEnabled(enabled);
	    if(enabled){
	    	setAlpha(1.0f);
	    }else{
	    	setAlpha(0.4f);
	    }
	}

}
