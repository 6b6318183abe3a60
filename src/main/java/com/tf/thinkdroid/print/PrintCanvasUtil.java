/*
 * Tags canvases with a print state in a shared, synchronized map so that drawing code can ask
 * whether it is painting for print or for PDF export. beginDraw and endDraw must bracket the
 * drawing; a canvas never begun reads as state 0.
 */
package com.tf.thinkdroid.print;

import java.util.Map;
import java.util.WeakHashMap;

import android.graphics.Canvas;

import com.tf.thinkdroid.pdf.export.PdfExportConfig;

/**
 * Marks the canvases that are printed or recorded (pages, slide pictures) rather than shown,
 * between beginDraw and endDraw, with the state the drawing code asks for: 0 for a screen canvas.
 */
public final class PrintCanvasUtil {

	/**
	 * Weak keys let a dropped canvas leave the map even if endDraw is never called; every access
	 * locks on the map itself.
	 */
	private static final Map<Canvas, Byte> states = new WeakHashMap<Canvas, Byte>();

	private PrintCanvasUtil() {
	}

	/** Marks the canvas as drawn for print in the given state until endDraw. */
	public static void beginDraw(byte state, Canvas canvas) {
		synchronized (states) {
			// A second beginDraw replaces the state; beginning with 0 makes the canvas read as not
			// printed.
			states.put(canvas, Byte.valueOf(state));
		}
	}

	/** Ends the print drawing of the canvas. */
	public static void endDraw(Canvas canvas) {
		synchronized (states) {
			states.remove(canvas);
		}
	}

	/** The state given to beginDraw for the canvas, or 0. */
	public static byte getPrintState(Canvas canvas) {
		synchronized (states) {
			Byte state = states.get(canvas);
			return state == null ? 0 : state.byteValue();
		}
	}

	/** Whether the canvas is drawn for print. */
	public static boolean isPrintCanvas(Canvas canvas) {
		return getPrintState(canvas) != 0;
	}

	/** Whether the canvas is printed into a PDF export. */
	public static boolean isPdfCanvas(Canvas canvas) {
		return isPrintCanvas(canvas) && PdfExportConfig.isPdfExportMode();
	}
}
