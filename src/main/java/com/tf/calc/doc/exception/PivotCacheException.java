/*
 * An unchecked exception whose message and public code both carry the byte reason for a failed
 * pivot cache.
 */
package com.tf.calc.doc.exception;

/**
 * Thrown when a pivot cache cannot be built or read; code tells why (0: the source holds no
 * usable data).
 */
public class PivotCacheException extends RuntimeException {

	public final byte code;

	public PivotCacheException(byte _code) {
		super("pivot cache error " + _code);
		code = _code;
	}
}
