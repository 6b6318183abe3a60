/*
 * Reads comma- and tab-separated text into a CalcDocument through TxtLoader, with the charset
 * passed in the filter context's url field. Writes a book back out with TxtWriter and reloads the
 * output to check the round trip. Also covers an empty file, byte order mark detection, an
 * undecodable charset on the import thread, and TextFileDataSetter placing text at a chosen cell
 * with the separators the user selected.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.filter.txt.TxtLoader;
import com.tf.calc.filter.txt.TxtWriter;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.framework.filter.CVFilterThread;
import com.tf.cvcalc.filter.txt.TextFileDataSetter;
import com.tf.cvcalc.filter.txt.TextImportDelimitInfo;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * CSV and tab-separated text, read into the book and written out again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextFilesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Loads file with the given separator and fails unless doFilter returns true. The charset
	 * travels in ctx.url, and null leaves the choice to the loader.
	 */
	private CalcDocument load(File file, String separator, String charset) throws Exception {
		CalcDocument book = new CalcDocument();
		TxtLoader loader = new TxtLoader(book, separator, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		ctx.url = charset;
		loader.setFileFilterContext(ctx);
		assertTrue(loader.doFilter());
		return book;
	}

	@Test
	public void readAndWriteCsvAndTabText() throws Exception {
		File csv = dir.newFile("prices.csv");
		// Covers a quoted comma, doubled quotes inside a quoted field, a formula (=B2*2 reads 12.5
		// and gives 25) and a quoted line break, with CRLF line ends.
		Files.write(csv.toPath(), ("name,price,ok\r\n\"Smith, J\",12.5,TRUE\r\n\"say \"\"hi\"\"\",=B2*2,\"two\nlines\"\r\n")
				.getBytes(StandardCharsets.UTF_8));
		CalcDocument book = load(csv, CVSVMark.COMMA_SEPARATOR, "UTF-8");
		CalcSheet sheet = book.getSheet(0);
		// The sheet takes its name from the file name without the extension.
		assertEquals("prices", sheet.getName());
		assertEquals("Smith, J", sheet.getValue(1, 0));
		assertEquals(12.5, sheet.getNumberValue(1, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(1, 2));
		assertEquals("say \"hi\"", sheet.getValue(2, 0));
		assertEquals(25, sheet.getNumberValue(2, 1), 0);
		assertEquals("two\nlines", sheet.getValue(2, 2));

		File tab = dir.newFile("out.txt");
		// The writer finds the book under the "book" property of its context, and takes its
		// charset from url as the loader does.
		TxtWriter writer = new TxtWriter("\t", null);
		FileFilterContext out = new FileFilterContext(new XFile(tab.getPath()));
		out.putProperty("book", book);
		out.url = "UTF-8";
		writer.setFileFilterContext(out);
		assertTrue(writer.doFilter());

		// Reading the tab output back shows that the quoted comma, the doubled quotes and the
		// formula's result all survive the round trip.
		CalcSheet back = load(tab, "\t", "UTF-8").getSheet(0);
		assertEquals("Smith, J", back.getValue(1, 0));
		assertEquals(25, back.getNumberValue(2, 1), 0);
		assertEquals("say \"hi\"", back.getValue(2, 0));
	}

	@Test
	public void emptyFileGivesOneEmptySheet() throws Exception {
		// An empty file still yields one sheet, with no cell at A1.
		CalcDocument book = load(dir.newFile("empty.csv"), CVSVMark.COMMA_SEPARATOR, null);
		assertEquals(1, book.getSheetCount());
		assertNull(book.getSheet(0).getCell(0, 0));
	}

	@Test
	public void byteOrderMarkChoosesTheCharsetElseTheContextOne() throws Exception {
		File marked = dir.newFile("marked.csv");
		// The first three bytes are the UTF-8 byte order mark, so the remaining bytes are decoded
		// as UTF-8 even though no charset is given.
		Files.write(marked.toPath(), new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, (byte) 0xc3, (byte) 0xa9, ',', '1'});
		assertEquals("\u00e9", load(marked, CVSVMark.COMMA_SEPARATOR, null).getSheet(0).getValue(0, 0));

		File latin = dir.newFile("latin.csv");
		Files.write(latin.toPath(), new byte[] {(byte) 0xe9});
		// Without a mark, the charset named in the context decodes the single byte.
		assertEquals("\u00e9", load(latin, CVSVMark.COMMA_SEPARATOR, "ISO-8859-1").getSheet(0).getValue(0, 0));
	}

	/**
	 * On the import thread a text file that cannot be decoded ends the load as cancelled, with
	 * the cause kept.
	 */
	@Test
	public void unknownCharsetEndsTheLoad() throws Exception {
		File csv = dir.newFile("a.csv");
		Files.write(csv.toPath(), "1".getBytes(StandardCharsets.US_ASCII));
		CalcDocument book = new CalcDocument();
		FileFilterContext ctx = new FileFilterContext(new XFile(csv.getPath()));
		// The charset name cannot be resolved, so decoding fails once the loader runs.
		ctx.url = "no-such-charset";
		TxtLoader loader = new TxtLoader(book, CVSVMark.COMMA_SEPARATOR, null);
		loader.setFileFilterContext(ctx);
		// Runs the loader on a CVFilterThread with a Gui that gives no password. waitAndGetResult
		// blocks until the thread finishes and returns false here.
		CVFilterThread thread = new CVFilterThread(loader, ctx, true, new XlsFilesTest.Gui(null), book);
		thread.start();
		assertFalse(thread.waitAndGetResult());
		// The failed load is marked with the same property a cancelled password dialog sets, and
		// the exception is stored under "exception".
		assertEquals(Boolean.TRUE, ctx.getProperty("exceptionPasswordDialogCalcel"));
		assertTrue(ctx.getProperty("exception") instanceof java.nio.charset.UnsupportedCharsetException);
	}

	/**
	 * A text import with the separators the user chose (tab and comma here), put in from the
	 * active cell; kept as text when asked, and a line kept whole when not delimited.
	 */
	@Test
	public void textImportWithChosenSeparators() throws Exception {
		File txt = dir.newFile("data.txt");
		Files.write(txt.toPath(), "a\t1,2\nb\t3,4\n".getBytes(StandardCharsets.UTF_8));
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet sheet = book.getSheet(0);

		TextImportDelimitInfo info = new TextImportDelimitInfo();
		info.isTabChecked = true;
		info.isCommaChecked = true;
		info.isDelimitDataType = true;
		// Starting at row 2, column 1, the tab and the comma both split fields: "a\t1,2" fills
		// (2,1) to (2,3), and the next line fills row 3, with 4 at (3,3).
		new TextFileDataSetter(book, info, new XFile(txt.getPath())).setCelldata(sheet, 2, 1, false);
		assertEquals("a", sheet.getValue(2, 1));
		assertEquals(1, sheet.getNumberValue(2, 2), 0);
		assertEquals(4, sheet.getNumberValue(3, 3), 0);

		info.isDelimitDataType = false;
		// With isDelimitDataType off, each line is put whole into column 0 starting at row 10, tab
		// and comma included, so the next column stays empty.
		new TextFileDataSetter(book, info, new XFile(txt.getPath())).setCelldata(sheet, 10, 0, true);
		assertEquals("a\t1,2", sheet.getValue(10, 0));
		assertNull(sheet.getCell(10, 1));
	}
}
