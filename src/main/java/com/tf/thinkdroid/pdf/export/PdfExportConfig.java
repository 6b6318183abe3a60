/*
 * A process-wide switch that drawing code checks to tell a PDF export from screen drawing.
 * setEnabled brackets an export. isExporting and isDirectFill also require the canvas to be a
 * ReplayCanvas, so any other canvas drawn during the export still takes the screen path.
 */
package com.tf.thinkdroid.pdf.export;

import android.graphics.Canvas;

import com.thinkfree.android.replay2d.ReplayCanvas;

/**
 * Whether a document is being exported to PDF. While it is, shapes drawn onto the recording
 * canvas keep their fills and lines as vector paths and shaders instead of the small bitmaps
 * they are drawn through on screen.
 */
public final class PdfExportConfig {

	/**
	 * volatile, so a change made on one thread is seen by drawing on another.
	 */
	private static volatile boolean enabled;

	private PdfExportConfig() {
	}

	/** Starts (true) or ends (false) a PDF export. */
	public static void setEnabled(boolean enabled) {
		PdfExportConfig.enabled = enabled;
	}

	/** Whether a PDF export is under way. */
	public static boolean isPdfExportMode() {
		return enabled;
	}

	/** Whether the canvas records a page of a PDF export. */
	public static boolean isExporting(Canvas canvas) {
		return enabled && canvas instanceof ReplayCanvas;
	}

	/** Whether fills go onto the canvas directly, with their shaders: when it is exported. */
	public static boolean isDirectFill(Canvas canvas) {
		return isExporting(canvas);
	}
}
