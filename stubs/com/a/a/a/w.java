/*
 * Stands in for Google Play licensing's (LVL, obfuscated com.a.a.a) server-managed policy: it
 * keeps the licence server's last answer and allows the use only after a "licensed" answer.
 */
package com.a.a.a;

import android.content.Context;

public class w {
	static final int LICENSED = 0x0100;
	static final int NOT_LICENSED = 0x0231;

	final Context context;
	final g obfuscator;
	private int lastResponse = NOT_LICENSED;

	public w(Context context, g obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}

	void processServerResponse(int response) {
		lastResponse = response;
	}

	/**
	 * Only LICENSED allows; LVL's policy also allows RETRY within limits.
	 */
	boolean allowAccess() {
		return lastResponse == LICENSED;
	}
}
