/*
 * Reads two system properties to choose between the metrics density and the logical widths.
 */
package com.tf.thinkdroid.common.system;

/**
 * How the platform reports its display's density. Most platforms report it in their display
 * metrics. A platform that lays its screens out on a logical width instead (the system properties
 * "tfo.display.logical.portrait" and "tfo.display.logical.landscape", which TFApplication also
 * reads from tfdebug.prop) has the density derived from that width.
 */
public final class DisplayPlatform {

	public static boolean useMetricsDensity() {
		// Both properties must be set to leave the metrics, so with only the portrait one set this
		// still answers true.
		return System.getProperty("tfo.display.logical.portrait") == null
				|| System.getProperty("tfo.display.logical.landscape") == null;
	}

	public static int getPortraitLogicalWidth() {
		// Falls back to 1440 when the property is missing or is not a number Integer.decode
		// accepts; the landscape getter does the same.
		return Integer.getInteger("tfo.display.logical.portrait", 1440).intValue();
	}

	public static int getLandscapeLogicalWidth() {
		return Integer.getInteger("tfo.display.logical.landscape", 1440).intValue();
	}
}
