/*
 * Supplies the PathSegment array that makes up one VML path.
 */
package com.tf.drawing.vml;

/**
 * Gives the segments of a VML path (parsed from its text, or taken from a drawn path).
 */
public interface SegmentSource {
	PathSegment[] getSegments();
}
