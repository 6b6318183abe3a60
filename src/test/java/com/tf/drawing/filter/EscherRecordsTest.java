/*
 * Builds Escher drawing records from shapes held by a proxy Cluster, writes them to bytes, parses
 * the bytes with RecordFactory, and checks two things: that the round trip is byte for byte, and
 * that the parsed records hold the expected values. Each drawing test makes a
 * DrawingGroupContainer and a ShapeRange and wraps them with drawing(), so createShape and
 * addShape feed the same list. It then subclasses ShapeExporter to replace only the pieces it
 * needs: the blip container, or a host's extended properties, client data and anchor. The blip
 * tests work differently. One builds the store from the group's pictures; the other lays out a
 * metafile blip's bytes by hand in little-endian order and reads them back.
 */
package com.tf.drawing.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.Cluster;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.filter.export.ShapeExporter;
import com.tf.drawing.filter.export.DrawingRecordBuilder;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlipMeta;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;

import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

/** A drawing container written with the record builder reads back to the same shapes. */
public class EscherRecordsTest {

	/** A drawing of the drawing group holding its shapes in the list. */
	private static Cluster drawing(final DrawingGroupContainer group, final ShapeRange shapes) {
		// The proxy implements Cluster and answers three methods directly. The group container and
		// shape list passed in are shared with the caller, so shapes added through the proxy land
		// in the test's ShapeRange.
		return (Cluster) Proxy.newProxyInstance(Cluster.class.getClassLoader(), new Class[] { Cluster.class },
				(proxy, method, args) -> {
					// Dispatch goes by method name alone, so any overload of these names gets the
					// same answer.
					switch (method.getName()) {
					case "getDrawingGroupContainer":
						return group;
					case "getShapeList":
						return shapes;
					case "addShape":
						shapes.addShape((IShape) args[0]);
						return null;
					default:
						// Default interface methods run their own bodies through invokeDefault,
						// with the proxy as receiver. Any calls they make back into Cluster
						// therefore come through this handler again.
						if (method.isDefault()) {
							return InvocationHandler.invokeDefault(proxy, method, args);
						}
						// hashCode and equals follow identity, so the proxy can be hashed and
						// compared. Every other abstract method answers null.
						return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
								: method.getName().equals("equals") ? proxy == args[0] : null;
					}
				});
	}

	@Test
	public void escherRecordsReadBack() {
		DrawingGroupContainer group = new DrawingGroupContainer();
		ShapeRange shapes = new ShapeRange();
		Cluster drawing = drawing(group, shapes);
		IShape rect = drawing.createShape(1, true, false);
		rect.setBounds(new RectangularBounds(10, 20, 300, 200));
		FillFormat fill = new FillFormat();
		fill.setColor(new MSOColor(new Color(0x11, 0x22, 0x33)));
		rect.setFillFormat(fill);
		drawing.addShape(rect);
		IShape oval = drawing.createShape(3, true, false);
		oval.setBounds(new RectangularBounds(new Rectangle(400, 50, 100, 100)));
		drawing.addShape(oval);

		// Only the blip container is overridden. It comes back as an empty container of type
		// BSTORE_CONTAINER made by RecordFactory.
		ShapeExporter exporter = new ShapeExporter(null) {
			@Override
			public MContainer createBlipContainer(DrawingGroupContainer g) {
				return (MContainer) RecordFactory.create(RecordFactory.BSTORE_CONTAINER, null);
			}
		};
		// buildShapeContainer turns the proxy drawing and its shape list into one container.
		// toByteArray writes it and RecordFactory.read parses it back from offset 0. Getting equal
		// bytes when it is rewritten shows that nothing was lost or reordered.
		MContainer written = new DrawingRecordBuilder(exporter).buildShapeContainer(drawing);
		byte[] bytes = written.toByteArray();
		MContainer read = (MContainer) RecordFactory.read(bytes, 0, null);
		assertArrayEquals(bytes, read.toByteArray());

		MsofbtDg dg = (MsofbtDg) read.findChild(0xF008);
		// csp counts three: the two added shapes plus the drawing's group shape. spidCur is the
		// last shape's ID, the oval's.
		assertEquals(3, dg.csp);
		assertEquals(oval.getShapeID(), dg.spidCur);
		MContainer spgr = (MContainer) read.findChild(RecordFactory.SPGR_CONTAINER);
		// The group container's first child is the group shape's own container. The rectangle and
		// oval therefore sit at children 1 and 2, hence getChild(i + 1).
		assertEquals(3, spgr.getChildCount());
		IShape[] expected = { rect, oval };
		for (int i = 0; i < expected.length; i++) {
			MContainer sp = (MContainer) spgr.getChild(i + 1);
			MsofbtSp shape = (MsofbtSp) sp.findChild(0xF00A);
			assertEquals(expected[i].getShapeID(), shape.spid);
			// The shape type travels in the record header's instance field, not in the record
			// body.
			assertEquals(expected[i].getShapeType(), shape.getHeader().getInstance());
			assertTrue(shape.hasShapeType());
			Rectangle r = ((RectangularBounds) expected[i].getBounds()).getRect();
			MsofbtAnchor anchor = (MsofbtAnchor) sp.findChild(0xF010);
			assertEquals(r.x, anchor.x1);
			// The anchor stores corners rather than a size. For the rectangle x1 is 10 and y2 is
			// 20 + 200 = 220; for the oval they are 400 and 50 + 100 = 150.
			assertEquals(r.y + r.height, anchor.y2);
		}
		MsofbtOPT opt = (MsofbtOPT) ((MContainer) spgr.getChild(1)).findChild(0xF00B);
		// Property 0x181, which is 385 in decimal, in the rectangle's property table holds the
		// fill color's packed value, boxed as a Long.
		assertEquals(Long.valueOf(fill.getColor().getPackedValue()), opt.getProperty(0x181));
	}

	@Test
	public void drawingGroupRecordCountsClusters() {
		DrawingGroupContainer group = new DrawingGroupContainer();
		ShapeRange shapes = new ShapeRange();
		Cluster drawing = drawing(group, shapes);
		drawing.addShape(drawing.createShape(1, true, false));
		drawing.addShape(drawing.createShape(1, true, false));
		// The group holds no pictures, and the blip container hook is overridden to return null.
		ShapeExporter exporter = new ShapeExporter(null) {
			@Override
			public MContainer createBlipContainer(DrawingGroupContainer g) {
				return null;
			}
		};
		// The drawing group container is written and parsed back the same way as the shape
		// container above.
		MContainer dgg = new DrawingRecordBuilder(exporter).buildDrawingGroupContainer(group);
		MContainer read = (MContainer) RecordFactory.read(dgg.toByteArray(), 0, null);
		MsofbtDgg record = (MsofbtDgg) read.findChild(0xF006);
		// fidcl has one entry, matching the single drawing made from the group.
		assertEquals(1, record.fidcl.length);
		// the two shapes and the drawing's own group shape
		assertEquals(3, record.cspSaved);
		assertEquals(group.getIDMap().getNextShapeIndex(), record.spidMax);
		// the default property table: six properties, the fill color first
		MsofbtOPT opt = (MsofbtOPT) read.findChild(0xF00B);
		assertEquals(6, opt.getPropertyCount());
		// Property 385 is the same id as the 0x181 checked on the rectangle above. Here it holds
		// the table's default value, 0x8000004.
		assertEquals(Long.valueOf(0x8000004), opt.getProperty(385));
	}

	/**
	 * The blip store: each picture an entry holding its blip; a JPEG is kept as it is, a WMF
	 * deflated and given back inflated; both read back with their UIDs (the picture's digest).
	 */
	@Test
	public void blipStoreReadsBack() {
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6 };
		byte[] wmf = new byte[300];
		wmf[0] = (byte) 0xD7;
		wmf[1] = (byte) 0xCD;
		wmf[2] = (byte) 0xC6;
		wmf[3] = (byte) 0x9A;
		// Bytes 4 to 21 stay zero and the rest repeat 0 to 6. This pattern deflates well below its
		// 300 bytes, which the stored-size check further down relies on.
		for (int i = 22; i < wmf.length; i++) {
			wmf[i] = (byte) (i % 7);
		}
		DrawingGroupContainer group = new DrawingGroupContainer();
		// The second TFPicture argument, 1 and then 2, comes back as each blip's getBlipType().
		group.getBlipStore().addPicture(new TFPicture(RoBinary.wrap(jpeg), 1));
		group.getBlipStore().addPicture(new TFPicture(RoBinary.wrap(wmf), 2));
		// An anonymous subclass with nothing overridden uses the exporter's own
		// createBlipContainer.
		ShapeExporter exporter = new ShapeExporter(null) {
		};
		MContainer store = exporter.createBlipContainer(group);
		// The store comes straight from createBlipContainer rather than from the record builder,
		// and computeLength is run on it before toByteArray.
		BinaryWriter.computeLength(store);
		byte[] bytes = store.toByteArray();
		MContainer read = (MContainer) RecordFactory.read(bytes, 0, null);
		assertArrayEquals(bytes, read.toByteArray());
		// The store's instance holds its entry count, two.
		assertEquals(2, read.getInstance());

		MsofbtBSE first = (MsofbtBSE) read.getChild(0);
		assertEquals(5, first.btWin32);
		assertEquals(0xF01D, first._blip.getRecordType());
		assertEquals(1, first._blip.getBlipType());
		assertArrayEquals(jpeg, first.getBlip().getBytes());
		// rgbUid equals computeDigest(false) of the JPEG bytes, and the blip's bytes come back
		// unchanged.
		assertArrayEquals(RoBinary.wrap(jpeg).computeDigest(false), first.rgbUid);

		MsofbtBSE second = (MsofbtBSE) read.getChild(1);
		assertEquals(3, second.btWin32);
		assertEquals(4, second.btMacOS);
		assertTrue(second._blip instanceof MsofbtBlipMeta);
		assertEquals(2, second._blip.getBlipType());
		// stored deflated: smaller than the picture, inflated again on reading
		assertTrue(second.size < 8 + 50 + wmf.length);
		assertArrayEquals(wmf, second.getBlip().getBytes());
		// cRef reads back as 1 for a picture added once.
		assertEquals(1, second.cRef);
	}

	/**
	 * A metafile blip that carries a second UID (the odd instance, 0x217 for a WMF) reads back
	 * its picture, which starts after both UIDs and the metafile header.
	 */
	@Test
	public void metafileBlipWithTwoUidsReadsBack() throws Exception {
		byte[] wmf = new byte[300];
		for (int i = 0; i < wmf.length; i++) {
			wmf[i] = (byte) (i % 11);
		}
		// The picture is deflated with the default Deflater settings, and packed is exactly what
		// the record body carries.
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
			out.write(wmf);
		}
		byte[] packed = deflated.toByteArray();
		// The record is 8 header bytes, plus 66 fixed bytes (32 of UIDs, eight ints and two single
		// bytes), plus the deflated picture. It is little-endian like the records RecordFactory
		// reads.
		ByteBuffer record = ByteBuffer.allocate(8 + 66 + packed.length).order(ByteOrder.LITTLE_ENDIAN);
		// The first short is instance 0x217 shifted past the four low version bits, which stay 0.
		// The second is record type 0xF01B, followed by the body length 66 + packed.length.
		record.putShort((short) (0x217 << 4)).putShort((short) 0xF01B).putInt(66 + packed.length);
		// Two 16-byte UIDs, filled with the values 1 to 32, which the reader has to step over.
		for (int i = 0; i < 32; i++) {
			record.put((byte) (i + 1));
		}
		// The eight ints start with the picture's uncompressed length, 300, and end with the
		// deflated length. The two single bytes that follow come just before the deflated data.
		record.putInt(wmf.length).putInt(0).putInt(0).putInt(2540).putInt(2540).putInt(914400).putInt(914400)
				.putInt(packed.length).put((byte) 0).put((byte) 0xFE).put(packed);

		MsofbtBlipMeta blip = (MsofbtBlipMeta) RecordFactory.read(record.array(), 0, null);
		// getImageData inflates the data that follows both UIDs and the header, giving back the
		// 300 original bytes.
		assertArrayEquals(wmf, blip.getImageData().getBytes());
	}

	/**
	 * A host's writer adds its records to each shape container in the file's order (properties,
	 * extended properties, anchor, client data, text box) and leaves out those it has none of.
	 */
	@Test
	public void hostRecordsJoinTheShapeContainer() {
		DrawingGroupContainer group = new DrawingGroupContainer();
		ShapeRange shapes = new ShapeRange();
		Cluster drawing = drawing(group, shapes);
		IShape shape = drawing.createShape(1, true, false);
		shape.setBounds(new RectangularBounds(0, 0, 100, 100));
		// The writer overrides three hooks: extended properties holding one property, an empty
		// client data atom, and no bounds.
		ShapeExporter writer = new ShapeExporter(null) {
			@Override
			protected MsofbtExOPT createExOPT(IShape s) {
				// createRecord with type 0xF122 yields the MsofbtExOPT, whose header version is
				// expected to be 3 after reading back.
				MsofbtExOPT ex = (MsofbtExOPT) BinaryWriter.createRecord(0xF122, null);
				ex.setProperty(959, 0x20002);
				return ex;
			}

			@Override
			public MRecord createClientData(IShape s) {
				return new MAtom(new MHeader(0, 0, 0xF011, 0));
			}

			@Override
			public MRecord createBounds(IShape s) {
				// Returning null here keeps the anchor record out of the shape container.
				return null;
			}
		};
		// createShape writes one shape container directly, with no drawing or group around it.
		MContainer written = writer.createShape(shape);
		MContainer read = (MContainer) RecordFactory.read(written.toByteArray(), 0, null);
		// The expected order is shape, properties, extended properties, client data. There is no
		// anchor because createBounds gave null, and no text box record.
		int[] types = { 0xF00A, 0xF00B, 0xF122, 0xF011 };
		assertEquals(types.length, read.getChildCount());
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], read.getChild(i).getRecordType());
		}
		assertEquals(Long.valueOf(0x20002), ((MsofbtExOPT) read.getChild(2)).getProperty(959));
		assertEquals(3, read.getChild(2).getHeader().getVersion());
	}
}
