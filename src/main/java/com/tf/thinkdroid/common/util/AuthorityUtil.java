/*
 * Builds the file provider authority by adding a fixed suffix to the package name, so each
 * installed package gets its own authority.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * The authorities of the suite's content providers, made from the application's package.
 */
public final class AuthorityUtil {

	private AuthorityUtil() {
	}

	/** The authority of TFFileProvider. */
	public static String getAuthority(Context context) {
		return context.getPackageName() + ".tffileprovider";
	}
}
