/*
 * Holds the o:lock flags as public booleans, all false until set. toString prints them on one
 * line, where aspectRatio appears as "aspectratio".
 */
package com.tf.drawing.vml.model;

/**
 * A VML element's o:lock: which editing the shape does not allow.
 */
public final class Lock {
	public boolean position;
	public boolean selection;
	public boolean grouping;
	public boolean ungrouping;
	public boolean rotation;
	public boolean cropping;
	public boolean aspectRatio;
	public boolean text;

	@Override
	public String toString() {
		return "(Lock:position=" + position + ",selection=" + selection + ",grouping=" + grouping + ",ungrouping="
				+ ungrouping + ",rotation=" + rotation + ",cropping=" + cropping + ",aspectratio=" + aspectRatio
				+ ",text=" + text + ")";
	}
}
