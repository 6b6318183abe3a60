/*
 * Holds six toggles, all false by default, and folds them into the native recognizer's flag word.
 * applyRecognizerConfig reads the current flags, sets or clears one bit per toggle through
 * updateFlag, turns shape recognition off, then writes the combined value back.
 */
package com.alvovan.phatpad.sdk;

public class RecognizerSettings {
	private static boolean smoothCurves = false;
	private static boolean textRecognition = false;
	private static boolean lineSnapping = false;
	private static boolean arrowRecognition = false;
	private static boolean circleSnapping = false;
	private static boolean strictMode = false;

	public RecognizerSettings() {
	}

	public static void applyRecognizerConfig() {
		int currentFlags = PhatPadSDKManager.getRecognizerFlags();
		int finalFlags = currentFlags;
		finalFlags = RecognizerSettings.updateFlag(finalFlags, smoothCurves, 512);
		finalFlags = RecognizerSettings.updateFlag(finalFlags, textRecognition, 1);
		finalFlags = RecognizerSettings.updateFlag(finalFlags, lineSnapping, 8);
		finalFlags = RecognizerSettings.updateFlag(finalFlags, arrowRecognition, 32);
		finalFlags = RecognizerSettings.updateFlag(finalFlags, circleSnapping, 2);
		// strictMode is inverted, so with its default of false, bit 16384 is set rather than
		// cleared.
		finalFlags = RecognizerSettings.updateFlag(finalFlags, !strictMode, 16384);
		PhatPadSDKManager.enableShapeRecognition(false);
		PhatPadSDKManager.setRecognizerFlags(finalFlags);
	}

	// Sets or clears the mask bits in flags depending on enable.
	public static int updateFlag(int flags, boolean enable, int mask) {
		// Bits change only when the wanted state differs from the current one. For example, flags
		// 9 with mask 8 and enable false gives 1, while enable true returns 9 unchanged.
		boolean isSet = (flags & mask) != 0? true : false;
		if(enable && !isSet) {
			flags = flags | mask;
		}
		else if(!enable && isSet) {
			// mask ^ -1 equals ~mask, so only the mask bits clear. For example, 0b1011 with mask
			// 0b0010 gives 0b1001.
			flags = flags & (mask ^ -1);
		}

		return flags;
	}
}
