/*
 * Blinks the caret of a CaretBlinker on a timer by flipping its shared caretShown flag and
 * repainting just a small area around the caret, and repaints the whole view once whenever the
 * focus range object changes.
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import java.util.TimerTask;

/**
 * A simple task to make caret blink
 */
final class CaretBlinkTask extends TimerTask {

	private final com.tf.thinkdroid.show.text.CaretBlinker editor;
	private SelectionRange lastRange = null;

	CaretBlinkTask(final com.tf.thinkdroid.show.text.CaretBlinker ie) {
		this.editor = ie;
	}

	@Override
	public final void run() {
		try {
			if (editor.blinking) {
				final SelectionRange range = editor.view.getSelection().getFocus();
				// Focus ranges are compared by identity: a new focus object forces one full
				// repaint and skips toggling for this tick.
				if (lastRange != range) {
					editor.view.invalidateView();
					lastRange = range;
				} else {
					 final SelectionRange focus = editor.view.getSelection().getRange();
					if(focus != null && !focus.hasLength()) {
						final Rectangle2D.Float bnd = editor.view.getCharBounds(focus.dot, focus.dotBias, focus.dotState);
						if (bnd != null) {
							editor.caretShown = !editor.caretShown;
		
							// For ptToPx 1, zoom 1 and bounds (20,10,8,15): scaleX is 5, so the
							// repainted area is (14,9,23,17).
							final int scaleX = Math.round(StylePool.ptToPx * 5 * editor.view.getZoomFactor());
							editor.view.invalidateRect((int) Math.max(0, bnd.x - scaleX - 1), (int) Math.max(0, bnd.y - 1), (int) (scaleX * 2 + (bnd.width + bnd.height / 5) + 2), (int)bnd.height + 2);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
