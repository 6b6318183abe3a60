/*
 * Returns the name of the JVM's default charset, such as "UTF-8".
 */
package com.tf.common.i18n;

import java.nio.charset.Charset;

/** The platform's own text encoding. */
public final class SystemEncoding {

	private SystemEncoding() {
	}

	public static String getName() {
		return Charset.defaultCharset().name();
	}
}
