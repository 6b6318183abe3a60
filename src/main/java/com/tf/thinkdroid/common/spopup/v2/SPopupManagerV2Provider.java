/*
 * Supplies an SPopupManagerV2 instance to callers that need one.
 */
package com.tf.thinkdroid.common.spopup.v2;

public interface SPopupManagerV2Provider {
	public SPopupManagerV2 getSPopupManagerV2();
}
