package com.branonia.connect;

import android.content.Intent;

/**
 * Std. Return Path Helper to extract the return_path value from the intent.
 * 
 */
public class ReturnPathHelper {

	/**
	 * Returns the "return_path" string extra, or null when the intent does not carry it.
	 */
	public static final String getReturnPath(Intent intent) {
		return intent.getStringExtra("return_path");
	}
}
