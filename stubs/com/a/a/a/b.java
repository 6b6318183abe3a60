/*
 * Stands in for Google Play licensing's (LVL, obfuscated com.a.a.a) LicenseCheckerCallback: how a
 * licence check ended.
 */
package com.a.a.a;

public interface b {
	/** the licence server allows the use */
	void a();

	/** the licence server refuses the use */
	void b();

	/** the check could not be made */
	void a(c error);
}
