/*
 * Reports whether the managed popup is currently shown.
 */
package com.tf.thinkdroid.common.spopup.v2;

public interface SPopupManagerV2 {

	public boolean isShowing();
}
