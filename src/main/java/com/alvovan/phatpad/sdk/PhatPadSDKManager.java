/*
 * Binds Java to a native stroke-recognition library, which the static block loads once when the
 * class is first used. initialize runs the native setup before RecognizerSettings rewrites the
 * recognizer flags through this class.
 */
package com.alvovan.phatpad.sdk;

import android.content.Context;

import com.tf.common.util.NativeLibraryLoader;

public class PhatPadSDKManager {
	static {
		NativeLibraryLoader.loadLibrary("PhatPadFile", true);
	}

	public static native boolean addStroke(Object[] stroke, int width, int height, int version);

	public static native void enableShapeRecognition(boolean isEnable);

	public static native int getRecognizerFlags();

	private static native void initData();

	/**
	 * initData must run first because applyRecognizerConfig reads and writes flags through the
	 * natives. The context argument is not used.
	 */
	public static void initialize(Context context) {
		initData();
		RecognizerSettings.applyRecognizerConfig();
	}

	public static native void inkErase();

	public static native String recognizeInkData(int score, boolean b1, boolean b2, boolean b3);

	public static native void setRecognizerFlags(int flag);
}
