/*
 * Turns text into a lowercase hex SHA-256 digest cut to the requested length, keeping no state
 * between calls.
 */
package com.renvovia.plugins.fileopener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives the attachment key from the user's login cookie.
 */
public class ShapeDecorator {

	/**
	 * The first length hex digits of the text's SHA-256 (64 digits at most).
	 */
	public static String hashKey(String text, int length) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(text.getBytes());
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// The mask makes each byte unsigned, so it always gives two digits and 32 bytes make
			// 64. A length above 64 or below 0 makes substring throw.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.substring(0, length);
	}
}
