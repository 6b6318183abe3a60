/*
 * Stands in for Google Play licensing's (LVL, obfuscated com.a.a.a) application error codes.
 */
package com.a.a.a;

public enum c {
	INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY, MISSING_PERMISSION
}
