/*
 * An image button that centres its image without scaling, has no padding of its own and can take
 * focus.
 */
package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.widget.ImageButton;

/**
 * The increase or decrease button of a number picker: its arrow centred on the background the
 * picker gives it.
 */
public class CreaseButton extends ImageButton {

	public CreaseButton(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER);
		setFocusable(true);
		setPadding(0, 0, 0, 0);
	}
}
