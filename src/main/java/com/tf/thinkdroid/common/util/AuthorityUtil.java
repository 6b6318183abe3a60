package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * The authority under which the application's file provider shares its files.
 */
public final class AuthorityUtil {

	private AuthorityUtil() {
	}

	/**
	 * The file provider's authority: the application's package name and ".provider", as the
	 * manifest declares it.
	 */
	public static String getAuthority(Context context) {
		return context.getApplicationContext().getPackageName() + ".provider";
	}
}
