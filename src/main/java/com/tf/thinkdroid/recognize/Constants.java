/*
 * Holds the enums that the recognize engine and its callbacks share; the class itself cannot be
 * created.
 */
package com.tf.thinkdroid.recognize;

/**
 * Kinds the ink recognizers work in and report.
 */
public final class Constants {

	private Constants() {
	}

	/** What the engine recognizes strokes as; RecognizeEngine keeps it as 0 to 4 in this order after NONE. */
	public enum RecognizeType {
		/**
		 * The ordinal minus one gives the engine's int code: RECOG_NONE is -1, RECOG_LANGUAGE is 0
		 * and RECOG_SHAPE_NOTE_GPATH is 4.
		 */
		RECOG_NONE, RECOG_LANGUAGE, RECOG_GESTURE, RECOG_SHAPE, RECOG_SHAPE_NOTE, RECOG_SHAPE_NOTE_GPATH
	}

	/** Gestures the gesture recognizer tells apart. */
	public enum GestureType {
		G_UNKNOWN
	}

	/** Shapes the shape recognizer tells apart; S_UNKNOWN is a free-hand stroke. */
	public enum _ShapeType {
		S_UNKNOWN, S_LINE, S_ARROW, S_TRIANGLE, S_RECTANGLE, S_ELLIPSE, S_CIRCLE
	}
}
