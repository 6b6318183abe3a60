/*
 * Tries once, when the class is first used, to load the native library tfpdfwriter and records
 * whether the load succeeded; isLoadedPdfLib() reports that result.
 */
package com.tf.thinkdroid.pdf.export;

/**
 * The native PDF writer that exports documents on devices without the platform's PDF document
 * (before Android 4.4): whether its library could be loaded. Where it is not, the screens export
 * through android.graphics.pdf.PdfDocument or not at all.
 */
public final class TfPdfWriter {

	private static boolean sLoaded;

	static {
		try {
			System.loadLibrary("tfpdfwriter");
			sLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			sLoaded = false;
		}
	}

	private TfPdfWriter() {
	}

	public static boolean isLoadedPdfLib() {
		return sLoaded;
	}
}
