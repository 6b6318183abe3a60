/*
 * Shape atom of two 4-byte values, the id then the flags, kept as unsigned longs; the is and has
 * methods each test one flag bit.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.ByteArrayOutputStream;

/**
 * The shape record: the shape's id and its flags (0x1 group, 0x2 child, 0x4 patriarch,
 * 0x8 deleted, 0x10 OLE, 0x40 flipH, 0x80 flipV, 0x200 has an anchor, 0x800 has a shape type).
 * Its instance is the shape type.
 */
public class MsofbtSp extends MAtom {
	public long spid;
	public long grfPersistent;

	public MsofbtSp(MHeader header) {
		super(header);
	}

	public boolean isGroup() {
		return (grfPersistent & 0x1) != 0;
	}

	public boolean isChild() {
		return (grfPersistent & 0x2) != 0;
	}

	public boolean hasShapeType() {
		return (grfPersistent & 0x800) != 0;
	}

	@Override
	protected byte[] toData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The casts keep the low 32 bits, matching the masks in parseData, so a value read and
		// written again keeps its bytes.
		RecordBytes.putInt(out, (int) spid);
		RecordBytes.putInt(out, (int) grfPersistent);
		return out.toByteArray();
	}

	@Override
	public void parseData() {
		// Masked so that an id or flag word with the top bit set stays positive.
		spid = intAt(0) & 0xffffffffL;
		grfPersistent = intAt(4) & 0xffffffffL;
	}
}
