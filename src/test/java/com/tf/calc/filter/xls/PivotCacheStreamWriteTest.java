package com.tf.calc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.DiscreteGroupingField;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.StringItem;
import com.tf.calc.filter.biff.PivotCacheStreamReader;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.thinkfree.io.DocumentSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A book's pivot caches saved as .xls: the workbook stream names each cache and its source range
 * (SXIDSTM, SXVS, DCONREF), and the _SX_DB_CUR storage holds the cache, which reads back into
 * the model: fields, shared items, a field grouping another by hand, and the flags set on save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PivotCacheStreamWriteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static int u16(byte[] b, int p) {
		return (b[p] & 0xFF) | ((b[p + 1] & 0xFF) << 8);
	}

	private static byte[] read(DirectoryEntry _dir, String _name) throws Exception {
		try (InputStream in = new DocumentInputStream((DocumentEntry) _dir.getEntry(_name))) {
			return in.readAllBytes();
		}
	}

	@Test
	public void writePivotCacheToXls() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		book.setSheetName(0, "Data");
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

		File out = dir.newFile();
		XlsWriter writer = new XlsWriter(false, DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());

		byte[] workbook;
		byte[] stream;
		try (InputStream in = new FileInputStream(out); POIFSFileSystem fs = new POIFSFileSystem(in)) {
			workbook = read(fs.getRoot(), "Workbook");
			stream = read((DirectoryEntry) fs.getRoot().getEntry("_SX_DB_CUR"), "0001");
		}
		Map<Integer, Integer> found = new HashMap<Integer, Integer>();
		for (int p = 0; p + 4 <= workbook.length; p += 4 + u16(workbook, p + 2)) {
			found.put(Integer.valueOf(u16(workbook, p)), Integer.valueOf(p + 4));
		}
		assertEquals(1, u16(workbook, found.get(Integer.valueOf(0xD5)).intValue()));
		assertEquals(1, u16(workbook, found.get(Integer.valueOf(0xE3)).intValue()));
		int dconref = found.get(Integer.valueOf(0x51)).intValue();
		assertEquals(3, u16(workbook, dconref + 2));
		assertEquals(1, workbook[dconref + 5]);
		assertEquals("\u0002Data", new String(workbook, dconref + 9, 5, StandardCharsets.ISO_8859_1));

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
