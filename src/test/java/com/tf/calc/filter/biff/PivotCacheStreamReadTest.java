package com.tf.calc.filter.biff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.pivot.NormalField;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.SheetRangeSource;
import com.tf.calc.doc.pivot.WorksheetCacheSource;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The .xls pivot cache stream (SXDB ... SXDBB): a field with shared items indexed by the records,
 * and a field whose values the records carry, shared when read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PivotCacheStreamReadTest {

	private final ByteArrayOutputStream stream = new ByteArrayOutputStream();

	private ByteBuffer record(int _type, int _length) {
		ByteBuffer b = ByteBuffer.allocate(4 + _length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) _type).putShort((short) _length);
		return b;
	}

	private void put(ByteBuffer _b) {
		stream.write(_b.array(), 0, _b.capacity());
	}

	private void field(String _name, int _flags, int _items) {
		byte[] name = _name.getBytes(StandardCharsets.ISO_8859_1);
		put(record(199, 17 + name.length).putShort((short) _flags).putShort((short) 0).putShort((short) 0)
				.putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) _items)
				.putShort((short) name.length).put((byte) 0).put(name));
		put(record(443, 2).putShort((short) 0));
	}

	private void text(String _text) {
		byte[] t = _text.getBytes(StandardCharsets.ISO_8859_1);
		put(record(205, 3 + t.length).putShort((short) t.length).put((byte) 0).put(t));
	}

	@Test
	public void readPivotCacheStream() throws Exception {
		byte[] name = "Data".getBytes(StandardCharsets.ISO_8859_1);
		put(record(198, 21 + name.length).putInt(3).putShort((short) 0).putShort((short) 0x01).putShort((short) 0)
				.putShort((short) 2).putShort((short) 2).putShort((short) 0).putShort((short) 0)
				.putShort((short) name.length).put((byte) 0).put(name));
		put(record(290, 12).putDouble(45000).putInt(0));
		field("Region", 0x01 | 0x80, 2);
		text("East");
		text("West");
		field("Sales", 0x20, 0);
		int[] regions = { 0, 1, 0 };
		double[] sales = { 10, 5, 10 };
		for (int r = 0; r < 3; r++) {
			put(record(200, 1).put((byte) regions[r]));
			put(record(201, 8).putDouble(sales[r]));
		}

		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		PivotCache cache = new PivotCache(new WorksheetCacheSource(book, new SheetRangeSource(book.getSheet(0),
				new CellRange(0, 0, 3, 1))), false);
		new PivotCacheStreamReader(new BiffReader(new ByteArrayInputStream(stream.toByteArray()), 256), cache, book)
				.parse();

		assertEquals("Data", cache.name);
		assertTrue(cache.hasSourceData());
		assertEquals(2, cache.getFieldCount());
		assertEquals("Region", cache.getField(0).name);
		assertEquals(2, cache.getField(0).getItemCount());
		assertEquals("West", cache.getValue(1, 0));
		assertEquals("East", cache.getValue(2, 0));
		// the values the records carried become shared items, each once, and are indexed now
		NormalField s = (NormalField) cache.getField(1);
		assertEquals(2, s.getItemCount());
		assertTrue(s.isIndexed());
		assertEquals(0x20, s.flags & 0x20);
		assertEquals(Double.valueOf(5), cache.getValue(1, 1));
		assertEquals(Double.valueOf(10), cache.getValue(2, 1));
	}
}
