package com.tf.thinkdroid.common.widget;

import android.content.DialogInterface;

/**
 * Told the width and height the user confirmed in a size dialog.
 */
public interface OnPositiveClickListener {

	void onPositive(DialogInterface dialog, int width, int height);
}
