package com.jallenor.entmail.and;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generate unique IDs.
 * 
 */
class IdGenerator {
	/**
	 * The first id is 1. incrementAndGet keeps ids unique across threads until the int wraps
	 * around.
	 */
	private static final AtomicInteger counter = new AtomicInteger(0);

	/**
	 * Return next unique ID.
	 * 
	 * @return next unique ID
	 */
	public static int nextId() {
		return counter.incrementAndGet();
	}
}
