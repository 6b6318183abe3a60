package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.View;

/**
 * The layout direction of the user's language.
 */
public final class LayoutDirectionUtil {

	/**
	 * Whether the screens are laid out right to left (Arabic, Persian, Hebrew ...).
	 */
	public static boolean isRtl(Context context) {
		return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
}
