/*
 * A plain mutable record with public fields and no behaviour; bounds stays null until a caller
 * assigns it, and the other fields default to 0 and false.
 */
package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

/**
 * One tracked shape's frame as the shape tracker shows and changes it: its bounds on the view,
 * its rotation in degrees and flips, whether it turns and whether it is a line (two end handles).
 */
public class TrackEntry {

	public RectF bounds;

	public float rotation;

	public boolean rotatable;

	public boolean isLine;

	public boolean flipH;

	public boolean flipV;
}
