package com.tf.calc.filter.biff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotAxisItem;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A pivot table's view records in an .xls sheet (SXVIEW ... SXEX) give the table's layout, which
 * summarizes its cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PivotTableSheetReadTest {

	private final ByteArrayOutputStream stream = new ByteArrayOutputStream();

	private ByteBuffer record(int _type, int _length) {
		ByteBuffer b = ByteBuffer.allocate(4 + _length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) _type).putShort((short) _length);
		return b;
	}

	private void put(ByteBuffer _b) {
		stream.write(_b.array(), 0, _b.capacity());
	}

	private void shorts(int _type, int... _values) {
		ByteBuffer b = record(_type, _values.length * 2);
		for (int v : _values) {
			b.putShort((short) v);
		}
		put(b);
	}

	@Test
	public void readPivotTableLayout() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		CalcSheet data = book.getSheet(0);
		Object[][] cells = { { "Region", "Sales" }, { "East", 10d }, { "West", 5d }, { "East", 7d } };
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < 2; c++) {
				data.setCell(r, c, cells[r][c]);
			}
		}
		book.addPivotCache(PivotCache.fromRange(data, new CellRange(0, 0, 3, 1)));

		byte[] name = "Sales table".getBytes(StandardCharsets.ISO_8859_1);
		byte[] caption = "Data".getBytes(StandardCharsets.ISO_8859_1);
		ByteBuffer view = record(176, 44 + 2 + name.length + caption.length);
		for (int v : new int[] { 2, 5, 1, 2, 0, 0, 0, 0, 0, 1, 0, 2, 1, 0, 0, 1, 3, 0, 0x20, 0, name.length,
				caption.length }) {
			view.putShort((short) v);
		}
		put(view.put((byte) 0).put(name).put((byte) 0).put(caption));
		// Region on the rows: East, West (hidden) and its default subtotal item
		shorts(177, 1, 0, 0, 3, 0xFFFF);
		shorts(178, 0, 0, 0, 0xFFFF);
		shorts(178, 0, 1, 1, 0xFFFF);
		shorts(178, 1, 0, 0, 0xFFFF);
		put(record(256, 10).putShort((short) 0).put((byte) 0).put((byte) 0).putShort((short) 0).putShort((short) 0)
				.putShort((short) 0));
		// Sales as data
		shorts(177, 8, 0, 0, 0, 0xFFFF);
		put(record(256, 10).putShort((short) 0).put((byte) 0).put((byte) 0).putShort((short) 0).putShort((short) 0)
				.putShort((short) 0));
		shorts(180, 0);
		shorts(197, 1, 0, 0, 0, 0, 0, 0xFFFF);
		// row lines: East, West, grand total
		shorts(181, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0x0E, 0, 0x0800, 0);
		shorts(241, 0, 0xFFFF, 0xFFFF, 0xFFFF, 0, 0, 0, 3, 1, 0xFFFF, 0xFFFF, 0xFFFF);

		BiffReader reader = new BiffReader(new ByteArrayInputStream(stream.toByteArray()), 256);
		reader.readRecord();
		PivotTableSheetRecordReader sheetReader = new PivotTableSheetRecordReader(reader, book.getSheet(1), false);
		sheetReader.readSubStream();
		PivotTableModel table = sheetReader.getPtModel();

		assertEquals("Sales table", table.name);
		assertEquals(2, table.location.getRange().firstRow);
		assertEquals(1, table.location.getRange().firstCol);
		assertEquals(2, table.getFieldCount());
		// the subtotal item is not one of the field's items
		assertEquals(2, table.getField(0).getItemCount());
		assertTrue(table.getField(0).hasHiddenItems);
		assertEquals(Collections.singletonList(Integer.valueOf(0)), table.rowAxis.fields);
		assertEquals(3, table.rowAxis.getItems().size());
		assertEquals(0x0800, ((PivotAxisItem) table.rowAxis.getItems().get(2)).flags);
		assertEquals(1, table.dataFieldList.get(0).fieldIndex);
		assertEquals(3, table.options.pivotStreamId);
		assertEquals(Double.valueOf(17), table.getValue(Collections.<Object>singletonList("East"), null, 0));
		assertEquals(Double.valueOf(22), table.getGrandTotal(0));
	}
}
