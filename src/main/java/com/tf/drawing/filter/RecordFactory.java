/*
 * Maps an Escher record type to a new record object and rebuilds a record tree from bytes. read
 * parses the 8-byte header, asks create for the matching object, then fills it by kind: containers
 * recurse over their children, blips take a copy of their body, and other atoms take the body as
 * unsigned bytes and parse it. Versions that create sets matter only for records built for
 * writing, because read overwrites version and instance with the stored ones.
 */
package com.tf.drawing.filter;

import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtBlipMeta;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

/**
 * Makes Escher records by type, and reads them back from their bytes.
 */
public final class RecordFactory {

	/**
	 * The six container types; create makes an MContainer for each, and read walks their bodies as
	 * child records.
	 */
	public static final int DGG_CONTAINER = 0xF000;
	public static final int BSTORE_CONTAINER = 0xF001;
	public static final int DG_CONTAINER = 0xF002;
	public static final int SPGR_CONTAINER = 0xF003;
	public static final int SP_CONTAINER = 0xF004;
	public static final int SOLVER_CONTAINER = 0xF005;

	private RecordFactory() {
	}

	/** A new, empty record of the type: a container for the container types, else an atom. */
	public static MRecord create(int type, DocumentSession session) {
		// Length, version and instance start at zero; some cases below set a version, and read
		// replaces version and instance with the stored ones.
		MHeader header = new MHeader(0, type, 0);
		switch (type) {
		case DGG_CONTAINER:
		case BSTORE_CONTAINER:
		case DG_CONTAINER:
		case SPGR_CONTAINER:
		case SP_CONTAINER:
		case SOLVER_CONTAINER:
			return new MContainer(header);
		case 0xF006:
			return new MsofbtDgg(header);
		case 0xF008:
			return new MsofbtDg(header);
		case 0xF009:
			return new MsofbtSpgr(header);
		case 0xF00A:
			header.setVersion(2);
			return new MsofbtSp(header);
		case 0xF00B:
			header.setVersion(3);
			return new MsofbtOPT(header);
		case 0xF00F:
			return new MsofbtChildAnchor(header);
		case 0xF010:
			return new MsofbtClientAnchor(header);
		case 0xF122:
			header.setVersion(3);
			return new MsofbtExOPT(header);
		case 0xF11E:
			return new MsofbtSplitMenuColors(header);
		case 0xF007:
			header.setVersion(2);
			return new MsofbtBSE(header);
		case 0xF01A:
		case 0xF01B:
		case 0xF01C:
			return new MsofbtBlipMeta(header, session);
		default:
			// The three types matched above (0xF01A to 0xF01C) never get here, so this range makes
			// MsofbtBlip for the rest of it; any unlisted type outside the range becomes a plain
			// MAtom.
			if (type >= 0xF018 && type <= 0xF117) {
				return new MsofbtBlip(header, session);
			}
			return new MAtom(header);
		}
	}

	/** The record written at offset of the bytes, with the records it holds. */
	public static MRecord read(byte[] bytes, int offset, DocumentSession session) {
		MHeader header = MHeader.read(bytes, offset);
		MRecord record = create(header.getType(), session);
		record.getHeader().setVerInstance(header.getVerInstance());
		record.setLength(header.getLength());
		// A body starts right after its 8-byte header: for a record at offset 100 with length 40,
		// the body spans 108 up to 148.
		int start = offset + 8;
		int end = (int) (start + header.getLength());
		if (record instanceof MContainer) {
			int at = start;
			// Each child takes its 8-byte header plus its length, so a child of length 16 at 108
			// moves at to 132; fewer than 8 bytes left before end cannot hold a header and are
			// skipped.
			while (at + 8 <= end) {
				MRecord child = read(bytes, at, session);
				((MContainer) record).addChild(child);
				at += 8 + (int) child.getLength();
			}
			((MContainer) record).organizeChildren();
		} else if (record instanceof MsofbtBlip) {
			byte[] body = new byte[end - start];
			System.arraycopy(bytes, start, body, 0, body.length);
			((MsofbtBlip) record).readBinary(RoBinary.wrap(body));
		} else {
			MAtom atom = (MAtom) record;
			// The mask keeps each byte as 0..255, so byte -1 becomes 255, before parseData turns
			// the body into fields.
			atom.data = new int[end - start];
			for (int i = start; i < end; i++) {
				atom.data[i - start] = bytes[i] & 0xff;
			}
			atom.parseData();
		}
		return record;
	}
}
