/*
 * Drawing group atom: four 4-byte counters followed by one 8-byte pair per FileIdCluster, read by
 * parseData and written back in the same layout by toData.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.io.ByteArrayOutputStream;

/**
 * The drawing group record: the next free shape id, the number of id clusters, shapes and
 * drawings saved, and the cluster table.
 */
public class MsofbtDgg extends MAtom {
	public int spidMax;
	public long cidcl;
	public long cspSaved;
	public long cdgSaved;
	/**
	 * Empty until parsed or filled, so toData then writes only the 16-byte head.
	 */
	public FileIdCluster[] fidcl = new FileIdCluster[0];

	public MsofbtDgg(MHeader header) {
		super(header);
	}

	@Override
	protected byte[] toData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RecordBytes.putInt(out, spidMax);
		// cidcl is written from the field itself, not from the length of fidcl; the casts keep the
		// low 32 bits of each long.
		RecordBytes.putInt(out, (int) cidcl);
		RecordBytes.putInt(out, (int) cspSaved);
		RecordBytes.putInt(out, (int) cdgSaved);
		for (int i = 0; i < fidcl.length; i++) {
			RecordBytes.putInt(out, (int) fidcl[i].firstShapeIndex);
			RecordBytes.putInt(out, (int) fidcl[i].shapeCount);
		}
		return out.toByteArray();
	}

	@Override
	public void parseData() {
		spidMax = intAt(0);
		// The masks keep the counters unsigned: a stored 0xFFFFFFFF reads as 4294967295, not -1.
		cidcl = intAt(4) & 0xffffffffL;
		cspSaved = intAt(8) & 0xffffffffL;
		cdgSaved = intAt(12) & 0xffffffffL;
		// Every full 8 bytes after the head make one cluster: a 36-byte body gives 2, and the 4
		// bytes left over are ignored.
		fidcl = new FileIdCluster[(data.length - 16) / 8];
		for (int i = 0; i < fidcl.length; i++) {
			fidcl[i] = new FileIdCluster();
			fidcl[i].firstShapeIndex = intAt(16 + i * 8) & 0xffffffffL;
			fidcl[i].shapeCount = intAt(20 + i * 8) & 0xffffffffL;
		}
	}
}
