/*
 * Read by WriteScribblePadRenderer on every draw: it draws each shape from getShapes, then
 * getRecognizePath with getPaint. getPath is not read there.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Paint;
import android.graphics.Path;

import com.tf.thinkdroid.scribblepad.ScribbleShape;

/**
 * The free drawing that the editor's view shows while the pen draws: the strokes drawn so far and
 * the one being drawn, in the pen's color, width and line end.
 */
public interface IRecognizeHandler {

	ScribbleShape[] getShapes();

	/** The stroke being drawn, or null. */
	Path getRecognizePath();

	/** The engine's drawing so far */
	Path getPath();

	/** The pen the engine draws with */
	Paint getPaint();
}
