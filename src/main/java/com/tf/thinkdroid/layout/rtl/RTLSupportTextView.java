package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that lays its content out in the direction of the user's language, so that it is
 * mirrored for right-to-left languages (Arabic, Persian, Hebrew ...).
 */
public class RTLSupportTextView extends TextView {

	public RTLSupportTextView(Context context) {
		super(context);
		init();
	}

	public RTLSupportTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RTLSupportTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		setTextDirection(View.TEXT_DIRECTION_LOCALE);
	}
}
