/*
 * Drawing atom holding two ints, written and read as two 4-byte values with csp first.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.ByteArrayOutputStream;

/**
 * The drawing record: the number of shapes in the drawing and the last shape id it used. Its
 * instance is the drawing's id.
 */
public class MsofbtDg extends MAtom {
	public int csp;
	public int spidCur;

	public MsofbtDg(MHeader header) {
		super(header);
	}

	@Override
	protected byte[] toData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Eight bytes in all; parseData reads them back from offsets 0 and 4.
		RecordBytes.putInt(out, csp);
		RecordBytes.putInt(out, spidCur);
		return out.toByteArray();
	}

	@Override
	public void parseData() {
		csp = intAt(0);
		spidCur = intAt(4);
	}
}
