/*
 * Atom of four 4-byte color values, written and read in the order fill, line, shadow, 3D.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.ByteArrayOutputStream;

/**
 * The colors the drawing tools last used: fill, line, shadow and 3D.
 */
public class MsofbtSplitMenuColors extends MAtom {
	public int fillColor;
	public int lineColor;
	public int shadowColor;
	public int _3dColor;

	public MsofbtSplitMenuColors(MHeader header) {
		super(header);
	}

	@Override
	protected byte[] toData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Sixteen bytes in all, at offsets 0, 4, 8 and 12, the same offsets parseData reads.
		RecordBytes.putInt(out, fillColor);
		RecordBytes.putInt(out, lineColor);
		RecordBytes.putInt(out, shadowColor);
		RecordBytes.putInt(out, _3dColor);
		return out.toByteArray();
	}

	@Override
	public void parseData() {
		fillColor = intAt(0);
		lineColor = intAt(4);
		shadowColor = intAt(8);
		_3dColor = intAt(12);
	}
}
