/*
 * Keeps the decryptor per thread, so reads on different threads never share one; a value stays on
 * its thread until set again.
 */
package com.tf.common.filter.crypto;

/**
 * The decryptor of the document being read on this thread: set by the reader that opened a
 * password-protected document, none otherwise.
 */
public final class CryptoContext {

	private static final ThreadLocal<Decryptor> decryptor = new ThreadLocal<Decryptor>();

	private CryptoContext() {
	}

	public static Decryptor getDecryptor() {
		return decryptor.get();
	}

	public static void setDecryptor(Decryptor d) {
		decryptor.set(d);
	}
}
