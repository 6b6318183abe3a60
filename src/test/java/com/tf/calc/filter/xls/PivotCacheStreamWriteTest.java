package com.tf.calc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.DiscreteGroupingField;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.StringItem;
import com.tf.calc.filter.biff.PivotCacheStreamReader;
import com.tf.ole2.PoiOleFileSystem;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.ole.StorageEntry;
import com.thinkfree.ole.StreamEntry;
import com.thinkfree.ole.WritableStorageEntry;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A book's pivot caches written into the _SX_DB_CUR storage of an .xls read back into the model:
 * fields, shared items, a field grouping another by hand, and the flags the writer sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PivotCacheStreamWriteTest {

	@Test
	public void writePivotCacheStream() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		Object[][] data = { { "Region", "Sales" }, { "East", 10d }, { "West", 5d }, { "East", 7d } };
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < 2; c++) {
				s.setCell(r, c, data[r][c]);
			}
		}
		PivotCache cache = PivotCache.fromRange(s, new CellRange(0, 0, 3, 1));
		cache.name = "Data";
		DiscreteGroupingField groups = new DiscreteGroupingField("Region2");
		groups.addItem(new StringItem("Group1"));
		groups.addItem(new StringItem("Group2"));
		groups.addIndex(1);
		groups.addIndex(0);
		groups.groupItemCount = 2;
		groups.groupItemRefCount = 2;
		cache.addField(groups);
		book.addPivotCache(cache);

		PoiOleFileSystem fs = new PoiOleFileSystem();
		new PivotCacheStreamWriter((WritableStorageEntry) fs.getRoot(), book, DocumentSession.forNewDocument(1))
				.writePivotCacheStorage();
		StorageEntry storage = (StorageEntry) fs.getRoot().getEntry("_SX_DB_CUR");
		byte[] stream = ((StreamEntry) storage.getEntry("0001")).getBinary().getBytes();

		PivotCache read = new PivotCache(cache.cacheSource, false);
		new PivotCacheStreamReader(new BiffReader(new ByteArrayInputStream(stream), 256), read, book).parse();
		assertEquals("Data", read.name);
		assertEquals(3, read.getFieldCount());
		assertEquals("Sales", read.getField(1).name);
		assertEquals(3, read.getField(1).getItemCount());
		assertEquals(Double.valueOf(7), read.getField(1).getItem(2).getValue());
		DiscreteGroupingField readGroups = (DiscreteGroupingField) read.getField(2);
		assertEquals("Group2", readGroups.getItem(1).getValue());
		assertEquals(1, readGroups.getIndex(0));
		// a cache with records is written to be read again from its source when opened
		assertTrue(!read.hasSourceData() && (read.flags & 0x02) != 0);
	}
}
