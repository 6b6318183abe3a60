/*
 * Tests the PPT binary record layer. Byte arrays are built by hand as records, read through
 * BinaryRecordFactory, checked field by field, and written back to be compared byte for byte. The
 * slide-list test also checks how records are grouped by slide and by text, and that a clone
 * writes the same bytes. Other tests check date fields in a cloned text, a slide-info flag and
 * master text styles as Apache POI's HSLF records parse them, animation variants decoded by kind,
 * and persist-directory lookups by offset.
 */
package com.tf.show.filter.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.GuideAtom;
import com.tf.show.filter.binary.record.NotesAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.StyleTextPropAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The PPT record layer the .ppt reader and writer stand on: a slide list with its texts is
 * read into its records, grouped by slide and by text, and written back byte for byte; the
 * document, slide, notes, placeholder and colour scheme atoms read and write their fields.
 */
public class PptRecordsTest {

	/**
	 * Builds one record: an 8-byte little-endian header of version/instance (16 bits), type (16
	 * bits) and body length (32 bits), followed by the body. For example, record(0, 3999, ints(0))
	 * is 8 + 4 = 12 bytes with a length field of 4.
	 */
	private static byte[] record(int verInstance, int type, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) verInstance).putShort((short) type).putInt(body.length).put(body);
		return b.array();
	}

	/**
	 * Packs each int as 4 little-endian bytes, in the order given.
	 */
	private static byte[] ints(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) {
			b.putInt(v);
		}
		return b.array();
	}

	/**
	 * Joins byte arrays in order; this is how records are nested, since a container's body is its
	 * children's bytes placed end to end.
	 */
	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	@Test
	public void slideListReadGroupedAndWrittenBack() {
		// A 4080 container (version/instance 0x1F) holding two slides. Each slide starts at a 1011
		// record, and in each 1011 record the first int is read as psrReference and the fourth as
		// slideId: 2 and 256 for the first slide, 3 and 257 for the second.
		byte[] list = record(0x1F, 4080, concat(
			record(0, 1011, ints(2, 4, 1, 256, 0)),
			record(0, 3999, ints(0)),
			record(0, 4000, new byte[] { 'H', 0, 'i', 0 }),
			record(0, 4001, new byte[] { 3, 0, 0, 0, 0, 0, 0, 0, 0, 0 }),
			record(0, 4117, concat(ints(1), new byte[] { 'd', 0 })),
			record(0, 1011, ints(3, 0, 1, 257, 0)),
			record(0, 3999, ints(1)),
			record(0, 4008, new byte[] { 'o', 'k' }),
			record(0, 4087, ints(0, 2))));

		MRecord read = BinaryRecordFactory.read(list, 0);
		assertTrue(read instanceof SlideListWithText);
		SlideListWithText slides = (SlideListWithText) read;
		assertEquals(257, slides.getSlidePersistAtom(1).slideId);
		assertEquals(2L, slides.getSlidePersistAtom(0).psrReference);

		// each slide's records are grouped by text header, the header first
		ArrayList first = slides.getSlide(0);
		// The four records after the first slide's 1011 form one text group, so the slide holds a
		// single container. Its children are the 3999, 4000, 4001 and 4117 records, in that order.
		assertEquals(1, first.size());
		MContainer title = (MContainer) first.get(0);
		assertEquals(4, title.getChildCount());
		assertEquals(0, ((TextHeaderAtom) title.getChild(0)).TxType);
		assertTrue(title.getChild(2) instanceof StyleTextPropAtom);
		// The second slide's 3999 body is the int 1, so its text type reads 1.
		assertEquals(1, ((TextHeaderAtom) ((MContainer) slides.getSlide(1).get(0)).getChild(0)).TxType);

		// Writing the read tree must reproduce the input exactly, so the grouping adds no bytes
		// and reorders none.
		assertArrayEquals(list, read.toByteArray());

		// a copy keeps every record, the texts and their fields with them, and groups them again
		SlideListWithText copy = (SlideListWithText) slides.clone();
		assertArrayEquals(list, copy.toByteArray());
		assertEquals(4, ((MContainer) copy.getSlide(0).get(0)).getChildCount());
		assertTrue(((MContainer) copy.getSlide(0).get(0)).getChild(3) instanceof RTFDateTimeMCAtom);
	}

	/** a text's date fields as the .ppt writer makes them, in a copy of the text: each of its kind, with its format or date type */
	@Test
	public void dateFieldsKeptInACopyOfTheirText() {
		// 0xF00D is created as a container that takes the date records as children.
		MContainer text = (MContainer) BinaryRecordFactory.create(0xF00D);
		RTFDateTimeMCAtom rtf = (RTFDateTimeMCAtom) BinaryRecordFactory.create(4117);
		rtf.position = 3;
		rtf.format = "dd/MM/yyyy";
		text.addChild(rtf);
		DateTimeMCAtom date = (DateTimeMCAtom) BinaryRecordFactory.create(4087);
		date.position = 9;
		date.index = 2;
		text.addChild(date);

		// The atoms' fields were set directly rather than read from bytes, and the clone must
		// still hold each of them.
		MContainer copy = (MContainer) text.clone();
		RTFDateTimeMCAtom rtfCopy = (RTFDateTimeMCAtom) copy.getChild(0);
		assertEquals(3, rtfCopy.position);
		assertEquals("dd/MM/yyyy", rtfCopy.format);
		assertEquals(9, ((DateTimeMCAtom) copy.getChild(1)).position);
		assertEquals(2, ((DateTimeMCAtom) copy.getChild(1)).index);
	}

	@Test
	public void atomsKeepTheirFields() {
		byte[] document = record(1, 1001, concat(ints(5760, 4320, 4320, 5760, 1, 2, 0, -1),
			new byte[] { 1, 0, 0, 0, 1, 0, 0, 1 }));
		// The slide atom's body: one int, then eight single bytes of placeholder ids, masterId
		// 0x80000001, one more int, and flags 7.
		byte[] slide = record(2, 1007, concat(ints(0), new byte[] { 13, 14, 0, 0, 0, 0, 0, 0 }, ints(0x80000001, 0x100),
			new byte[] { 7, 0, 0, 0 }));
		byte[] notes = record(1, 1009, concat(ints(256), new byte[] { 3, 0, 0, 0 }));
		byte[] placeholder = record(0, 3011, concat(ints(-1), new byte[] { 13, 1, 0, 0 }));
		byte[] guide = record(0, 1019, ints(1, 2160));
		// The current-user body ends with the UTF-16 copy of the name after ints(8). It is not
		// checked as a field, but the byte comparison below requires it to survive.
		byte[] user = record(0, 4086, concat(ints(20, 0xE391C05F, 1234), new byte[] { 2, 0, (byte) 0xF4, 3, 3, 0, 0, 0, 'm', 'e' },
			ints(8), new byte[] { 'm', 0, 'e', 0 }));
		// Version/instance 0x10 with eight colour ints; getColor(5) is the sixth of them,
		// 0x3333CC.
		byte[] scheme = record(0x10, 2032, ints(0xFFFFFF, 0, 0x808080, 0x000000, 0x99CCFF, 0x3333CC, 0xCCFFFF, 0x99CC00));

		DocumentAtom d = (DocumentAtom) BinaryRecordFactory.read(document, 0);
		assertEquals(5760, d.slideSize.x);
		assertEquals(4320, d.slideSize.y);
		// The eighth int, -1, is read unsigned into the long handoutMasterPersist as 0xFFFFFFFF.
		assertEquals(0xFFFFFFFFL, d.handoutMasterPersist);
		assertEquals(1, d.firstSlideNum);
		assertTrue(d.showComment);
		SlideAtom s = (SlideAtom) BinaryRecordFactory.read(slide, 0);
		// The placeholder ids are single bytes after the first int, so the second byte, 14, is
		// PlaceHolderId[1]. masterId keeps its high bit as a negative int.
		assertEquals(14, s.PlaceHolderId[1]);
		assertEquals(0x80000001, s.masterId);
		assertEquals(7, s.Flags);
		NotesAtom n = (NotesAtom) BinaryRecordFactory.read(notes, 0);
		OEPlaceholderAtom p = (OEPlaceholderAtom) BinaryRecordFactory.read(placeholder, 0);
		// The leading int -1 is read unsigned as placementID 0xFFFFFFFF; the byte after it, 13, is
		// the placeholderID.
		assertEquals(13, p.placeholderID);
		assertEquals(0xFFFFFFFFL, p.placementID);
		CurrentUserAtom u = (CurrentUserAtom) BinaryRecordFactory.read(user, 0);
		// The third int, 1234, is the offset to the current edit. userName "me" comes from the two
		// single-byte characters just before ints(8), and that int gives releaseVersion 8.
		assertEquals(1234L, u.OffsettoCurrentEdit);
		assertEquals("me", u.userName);
		assertEquals(8, u.releaseVersion);
		GuideAtom g = (GuideAtom) BinaryRecordFactory.read(guide, 0);
		// The guide's second int is its position.
		assertEquals(2160, g.position);
		ColorSchemeAtom c = (ColorSchemeAtom) BinaryRecordFactory.read(scheme, 0);
		// colours are kept red in the low byte: 0x3333CC is red 0xCC, blue 0x33
		assertEquals(0xCC, c.getColor(5).getRed());
		assertEquals(0x33, c.getColor(5).getBlue());
		assertEquals(256, n.slideId);

		// Every atom must write back exactly the bytes it was read from, including fields the test
		// never checks.
		assertArrayEquals(document, d.toByteArray());
		assertArrayEquals(slide, s.toByteArray());
		assertArrayEquals(notes, n.toByteArray());
		assertArrayEquals(placeholder, p.toByteArray());
		assertArrayEquals(scheme, c.toByteArray());
		assertArrayEquals(guide, g.toByteArray());
		assertArrayEquals(user, u.toByteArray());
	}

	/** sound on a slide's change is written as the format's sound flag alone */
	@Test
	public void slideInfoSoundWrittenAsItsOwnFlag() throws Exception {
		// Record type 1017 creates an empty slide-info atom. Setting only sound advance must leave
		// the hidden bit clear when the bytes are read elsewhere.
		SSlideInfoAtom info = (SSlideInfoAtom) BinaryRecordFactory.create(1017);
		info.setSoundAdvance(true);
		byte[] bytes = info.toByteArray();

		// Apache POI's HSLF parser reads the same bytes on its own, so the flag's bit position is
		// checked against a separate reader.
		org.apache.poi.hslf.record.SSSlideInfoAtom other = (org.apache.poi.hslf.record.SSSlideInfoAtom) org.apache.poi.hslf.record.Record
			.createRecordForType(1017, bytes, 0, bytes.length);
		assertTrue(other.getEffectTransitionFlagByBit(org.apache.poi.hslf.record.SSSlideInfoAtom.SOUND_BIT));
		assertFalse(other.getEffectTransitionFlagByBit(org.apache.poi.hslf.record.SSSlideInfoAtom.HIDDEN_BIT));
	}

	/** a master's text styles as a TxMasterStyleAtom, which another reader of the format parses level by level */
	@Test
	public void masterTextStylesWrittenAsTxMasterStyleAtom() throws Exception {
		com.tf.show.doc.Master master = new com.tf.show.doc.Master();
		for (int level = 0; level < 5; level++) {
			com.tf.show.doc.text.MasterTextStyle body = new com.tf.show.doc.text.MasterTextStyle();
			// Five body levels with font sizes 32 − 4 × level: 32, 28, 24, 20 and 16.
			com.tf.show.doc.text.TextAttributes.setFontSize(body, 32 - 4 * level);
			if (level == 0) {
				// the text colour: the theme's text 1, the master colour scheme's text slot (1)
				com.tf.drawing.FillFormat fill = new com.tf.drawing.FillFormat();
				fill.setColor(new com.tf.drawing.MSOColor(0x08000000 | com.tf.drawing.ColorSchemeKey.tx1.ordinal()));
				com.tf.show.doc.text.TextAttributes.applyFill(body, fill);
			}
			if (level == 1) {
				body.addAttribute(com.tf.show.doc.text.TextAttributes.BOLD, Boolean.TRUE);
				body.addAttribute(com.tf.show.doc.text.TextAttributes.ALIGNMENT, Integer.valueOf(1));
			}
			master.addMasterTextStyle(com.tf.show.doc.text.TextStyleKeys.BODY, level, body);
		}
		// Text type 1 is passed in, and POI reads it back from the header as getTextType() 1.
		com.tf.drawing.filter.MAtom atom = com.tf.show.filter.binary.export.MasterTextStyleAtoms.createMasterStyleAtom(master, 1);
		// atom.data holds its bytes as ints, so each one is narrowed to a byte. A header built by
		// record() with the atom's own version/instance is then placed in front.
		byte[] body = new byte[atom.data.length];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) atom.data[i];
		}
		byte[] bytes = record(atom.getHeader().getVerInstance(), 4003, body);
		org.apache.poi.hslf.record.TxMasterStyleAtom read = (org.apache.poi.hslf.record.TxMasterStyleAtom) org.apache.poi.hslf.record.Record
			.createRecordForType(4003, bytes, 0, bytes.length);
		assertEquals(1, read.getTextType());
		// POI finds five character-style levels, one for each level added.
		assertEquals(5, read.getCharacterStyles().size());
		assertEquals(32, read.getCharacterStyles().get(0).findByName("font.size").getValue());
		assertEquals(0x01000000, read.getCharacterStyles().get(0).findByName("font.color").getValue());
		// a lower level: only what it defines
		org.apache.poi.hslf.model.textproperties.TextPropCollection second = read.getCharacterStyles().get(1);
		assertEquals(28, second.findByName("font.size").getValue());
		assertTrue(((org.apache.poi.hslf.model.textproperties.CharFlagsTextProp) second.findByName("char_flags")).getSubValue(
			org.apache.poi.hslf.model.textproperties.CharFlagsTextProp.BOLD_IDX));
		// Level 1's alignment of 1 is found in its paragraph style.
		assertEquals(1, read.getParagraphStyles().get(1).findByName("alignment").getValue());
	}

	/** an animation's TimeVariant values: an integer, a '#' colour text (a colour value), other text */
	@Test
	public void animationVariantsDecodedByKind() {
		// Kind byte 1 followed by an int decodes to an intVal child that holds -5.
		assertEquals(Integer.valueOf(-5), ((com.tf.show.doc.anim.CTTLAnimVariantIntegerVal) com.tf.show.filter.binary.anim.BinaryAnimConverter
			.decodeAnimVariant(variant(concat(new byte[] { 1 }, ints(-5))), "to").getChildNode("intVal")).getValue());
		com.tf.show.doc.anim.CustomElement color = (com.tf.show.doc.anim.CustomElement) com.tf.show.filter.binary.anim.BinaryAnimConverter
			.decodeAnimVariant(variant(text("#ff8000")), "to").getChildNode("clrVal");
		com.tf.drawing.MSOColor rgb = (com.tf.drawing.MSOColor) color.getObject();
		// The "#ff8000" text becomes a clrVal child whose MSOColor value has red in the low byte:
		// 0x0080FF.
		assertEquals(0x0080FF, rgb.value);
		assertEquals("visible", ((com.tf.show.doc.anim.CTTLAnimVariantStringVal) com.tf.show.filter.binary.anim.BinaryAnimConverter
			.decodeAnimVariant(variant(text("visible")), "to").getChildNode("strVal")).getValue());
	}

	/**
	 * Builds a variant record from a body. The header carries type 0xF142 and the body length,
	 * data holds each byte as an unsigned int from 0 to 255, and parseData is called only after
	 * data is filled.
	 */
	private static com.tf.show.filter.binary.record.anim.BRAnimVariant variant(byte[] body) {
		com.tf.show.filter.binary.record.anim.BRAnimVariant variant = new com.tf.show.filter.binary.record.anim.BRAnimVariant(
			new com.tf.drawing.filter.MHeader(0, 0xF142, body.length));
		variant.data = new int[body.length];
		for (int i = 0; i < body.length; i++) {
			variant.data[i] = body[i] & 0xff;
		}
		variant.parseData();
		return variant;
	}

	/** a string variant: kind 3, UTF-16 text ended by 0 */
	private static byte[] text(String value) {
		// Allocates 1 kind byte, 2 bytes per char and 2 more. ByteBuffer.allocate starts zeroed,
		// so the last two bytes form the ending 0 without being written.
		ByteBuffer b = ByteBuffer.allocate(1 + 2 * value.length() + 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 3);
		for (char c : value.toCharArray()) {
			b.putChar(c);
		}
		return b.array();
	}

	/** the persist directory reads an object's record where its entry says: the document with its slide list, a slide told its id */
	@Test
	public void persistDirectoryReadsObjectsWhereTheirEntriesSay() throws Exception {
		// A document container (1000) holding a slide list whose one 1011 record has psrReference
		// 7, and a slide container (1006) holding an all-zero 24-byte 1007 atom.
		byte[] document = record(0xF, 1000, record(0xF, 4080, concat(record(0, 1011, ints(7, 4, 1, 256, 0)))));
		byte[] slide = record(0xF, 1006, record(0x2, 1007, new byte[24]));
		// The 16 leading zero bytes place the document at offset 16 and the slide right after it;
		// these are the offsets the entries give.
		byte[] stream = concat(new byte[16], document, slide);
		com.tf.show.filter.binary.anim.PersistDirectory directory = new com.tf.show.filter.binary.anim.PersistDirectory(null);
		directory.mainBinary = com.thinkfree.io.RoBinary.wrap(stream);
		directory.entries.add(entry(1, 1000, 16, document.length));
		// Entry 1 points at the document and entry 7 at the slide, matching the psrReference 7 in
		// the slide list.
		directory.entries.add(entry(7, 1006, 16 + document.length, slide.length));

		assertEquals(1, directory.getDocument().getSlideCount());
		// The test expects getSlideContainer to read a 1006 container from the slide persist
		// atom's entry and to give it _nId 256, the atom's slideId.
		MContainer read = directory.getSlideContainer(directory.getDocument().m_slideList.getSlidePersistAtom(0), 1006);
		assertTrue(read instanceof com.tf.show.filter.binary.record.PContainer);
		assertEquals(256, ((com.tf.show.filter.binary.record.PContainer) read)._nId);
		assertTrue(read.findChild(1007) instanceof SlideAtom);
	}

	/**
	 * Builds a directory entry from its persist id, its record type, its byte offset in the stream
	 * and its size.
	 */
	private static com.tf.show.filter.binary.anim.PersistEntry entry(int persistId, int type, int offset, int size) {
		com.tf.show.filter.binary.anim.PersistEntry entry = new com.tf.show.filter.binary.anim.PersistEntry();
		entry.persistId = persistId;
		entry.type = type;
		entry.offset = offset;
		entry.size = size;
		return entry;
	}
}
