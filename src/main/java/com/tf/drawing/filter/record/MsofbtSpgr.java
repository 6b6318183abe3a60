/*
 * Adds nothing to MsofbtAnchor; ShapeExporter fills its x1, y1, x2 and y2 from a group's
 * coordinate space.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * The group record: the rectangle of the group's coordinate space.
 */
public class MsofbtSpgr extends MsofbtAnchor {
	public MsofbtSpgr(MHeader header) {
		super(header);
	}
}
