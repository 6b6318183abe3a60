/*
 * Joins the text atoms that are direct children of a container, in child order. Nested containers
 * and other record types add nothing.
 */
package com.tf.show.filter.binary.anim;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;

/**
 * The text a group of PPT text records holds (a text header with its atoms from the slide list, or
 * a shape's client text box): the characters of its TextCharsAtoms (UTF-16) and TextBytesAtoms
 * (one byte a character), in order.
 */
final class ShadowRenderer {

	private ShadowRenderer() {
	}

	static String getText(MContainer container) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < container.getChildCount(); i++) {
			MRecord record = container.getChild(i);
			if (!(record instanceof MAtom) || ((MAtom) record).data == null) {
				continue;
			}
			int[] data = ((MAtom) record).data;
			if (record.getType() == 4000) {
				// Two data entries make one little-endian UTF-16 unit, so 0x41 followed by 0x00
				// gives 'A'; an odd final byte is dropped.
				for (int j = 0; j + 1 < data.length; j += 2) {
					text.append((char) ((data[j] & 0xff) | (data[j + 1] & 0xff) << 8));
				}
			} else if (record.getType() == 4008) {
				for (int j = 0; j < data.length; j++) {
					text.append((char) (data[j] & 0xff));
				}
			}
		}
		return text.toString();
	}
}
