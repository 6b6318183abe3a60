/*
 * Stands in for Google Play licensing's (LVL, obfuscated com.a.a.a) obfuscator, which keys the
 * stored licence answers to the salt, the package and the device.
 */
package com.a.a.a;

public class g {
	final byte[] salt;
	final String packageName;
	final String deviceId;

	public g(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
