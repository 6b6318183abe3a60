package com.tf.cvcalc.doc.util;

import org.apache.poi.poifs.crypt.CryptoFunctions;

/**
 * The 16-bit hash a sheet's protection password is kept as (the one the .xls and .xlsx files
 * store): Apache POI's XOR verifier.
 */
public final class PasswordHasher {

	private PasswordHasher() {
	}

	public static int hash(String _password) {
		return CryptoFunctions.createXorVerifier1(_password);
	}
}
