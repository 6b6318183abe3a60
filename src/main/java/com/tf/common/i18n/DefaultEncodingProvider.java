package com.tf.common.i18n;

import java.nio.charset.Charset;

/**
 * The character set text is read in when a document names none: the platform's.
 */
public final class DefaultEncodingProvider {

	private DefaultEncodingProvider() {
	}

	public static String getDefaultEncoding() {
		return Charset.defaultCharset().name();
	}
}
