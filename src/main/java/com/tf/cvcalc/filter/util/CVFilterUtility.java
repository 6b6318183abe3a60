/*
 * Works out facts about a file or a sheet for the spreadsheet's import side. getFilterID reads at
 * most the first 4096 bytes and tests them in a fixed order: two binary signatures, then
 * plain-text markers; the lower-cased file name only chooses between variants of a kind already
 * found. The size helpers give pixels at 100%, with row heights turned from twips at 15 to a
 * pixel. locate walks columns or rows from a start index to turn one pixel position into a cell
 * and a fractional offset, and sheetToModel calls it once for each of the rectangle's four edges.
 * linkCommentWithShape pairs comments with drawing shapes by matching ids.
 */
package com.tf.cvcalc.filter.util;

import java.awt.Rectangle;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * What the spreadsheet's import side works out about a file before it is read: the import
 * filter its contents call for, whether its path names a template, and where a rectangle on a
 * sheet falls among the cells.
 */
public final class CVFilterUtility {

	/**
	 * Gives each comment of the sheet read without its shape the sheet's shape whose object id
	 * is the comment's (the id its NOTE record names).
	 */
	public static void linkCommentWithShape(SheetModel sheet) {
		com.tf.drawing.ShapeList shapes = sheet.getShapes();
		for (com.tf.cvcalc.doc.CalcCell comment : sheet.getComments()) {
			// The loop for a comment stops as soon as it has a shape, so a comment that already
			// had one keeps it, and the first matching shape wins when ids repeat; the cost grows
			// with comments times shapes.
			for (int i = 0; comment.shape == null && i < shapes.getShapeCount(); i++) {
				com.tf.drawing.IShape shape = shapes.getShape(i);
				if (com.tf.spreadsheet.filter.FilterUtils.getShapeId(sheet.getBook().drawingGroup, shape) == comment.id) {
					comment.shape = shape;
				}
			}
		}
	}


	/** What a template path starts with: template://name@real path. */
	private static final String TEMPLATE_PREFIX = "template://";

	/**
	 * Compared as a prefix of the trimmed contents of a zip's mimetype entry; a match makes
	 * getZipFilterID return 216.
	 */
	private static final String ODS_MIMETYPE = "application/vnd.oasis.opendocument.spreadsheet";

	/**
	 * Only static members; the private constructor keeps the class from being instantiated.
	 */
	private CVFilterUtility() {
	}

	/**
	 * Whether the path opens a template (template://name@path), so that the book made from it is
	 * not saved over the template.
	 */
	public static boolean isTemplateFile(String path) {
		return path != null && path.startsWith(TEMPLATE_PREFIX) && path.indexOf('@') > TEMPLATE_PREFIX.length();
	}

	/**
	 * The import filter id the file's contents call for: an OLE2 file is a BIFF book (201, 202
	 * for .xlt) unless it holds an encrypted package (203); a zip is an ODF spreadsheet (216) or
	 * an OOXML book (203, 204 for .xltx, 205 for .xlsm); text is XML-2003 (213), html (214), or
	 * delimited text (211 for .csv, else 212). -1 when the file is empty. Unreadable contents
	 * throw a RuntimeException.
	 */
	public static int getFilterID(String fileName, RoBinary binary, DocumentSession session) {
		// Lower-cased with a fixed locale so that extension tests such as ".XLT" behave the same
		// under every default locale; a null name becomes empty and matches no extension.
		String name = fileName == null ? "" : fileName.toLowerCase(Locale.US);
		int size = binary.getSize();
		// An empty binary gives -1 before anything is read.
		if (size == 0) {
			return -1;
		}
		// Only the first 4096 bytes, fewer for a smaller file, are looked at; text markers further
		// into the file are not seen.
		byte[] head = binary.getBytes(0, Math.min(size, 4096));
		try {
			// The whole binary is opened as an OLE2 file system only to look for an EncryptionInfo
			// entry at its root; the stream and file system are closed in finally blocks even when
			// opening throws.
			if (startsWith(head, new int[] {0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1})) {
				InputStream in = binary.getInputStream();
				try {
					POIFSFileSystem fs = new POIFSFileSystem(in);
					try {
						if (fs.getRoot().hasEntry("EncryptionInfo")) {
							return 203;
						}
					} finally {
						fs.close();
					}
				} finally {
					in.close();
				}
				// Without that entry, only the .xlt extension separates 202 from 201.
				return name.endsWith(".xlt") ? 202 : 201;
			}
			if (startsWith(head, new int[] {'P', 'K', 3, 4})) {
				// A zip with neither marker throws from getZipFilterID instead of falling through
				// to the text tests.
				return getZipFilterID(name, binary);
			}
		} catch (IOException e) {
			// Any I/O failure while probing becomes an unchecked RuntimeException, so a damaged
			// container gets neither -1 nor a text filter.
			throw new RuntimeException(e.getMessage(), e);
		}
		// ISO-8859-1 maps every byte to one char, so the markers can be searched for without
		// knowing the text's real encoding; UTF-16 text, with a zero byte between letters, does
		// not match them.
		String text = new String(head, 0, head.length, java.nio.charset.StandardCharsets.ISO_8859_1).toLowerCase(Locale.US);
		// Needs both the namespace and a <workbook element inside the head. It is tested before
		// the html test because such a file holds <Table elements, which lower-cased would also
		// match "<table".
		if (text.indexOf("urn:schemas-microsoft-com:office:spreadsheet") >= 0 && text.indexOf("<workbook") >= 0) {
			return 213;
		}
		if (text.indexOf("<html") >= 0 || text.indexOf("<!doctype html") >= 0 || text.indexOf("<table") >= 0) {
			return 214;
		}
		// Anything else is taken as delimited text; the extension only chooses between 211 for
		// .csv and 212.
		return name.endsWith(".csv") ? 211 : 212;
	}

	private static int getZipFilterID(String name, RoBinary binary) throws IOException {
		ZipInputStream zip = new ZipInputStream(binary.getInputStream());
		try {
			// Entries are scanned in stored order and the first decisive one wins; a mimetype
			// entry with other content is passed over and the scan goes on.
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				if (e.getName().equals("mimetype")) {
					// Reads at most the mimetype's length plus 16 bytes, enough to compare the
					// prefix after trim; read may return fewer bytes than asked, so the loop adds
					// them up until the buffer is full or the entry ends.
					byte[] b = new byte[ODS_MIMETYPE.length() + 16];
					int n = 0;
					for (int r; n < b.length && (r = zip.read(b, n, b.length - n)) > 0;) {
						n += r;
					}
					if (new String(b, 0, n, "US-ASCII").trim().startsWith(ODS_MIMETYPE)) {
						return 216;
					}
				} else if (e.getName().equals("xl/workbook.xml")) {
					// .xltx is tested first; a workbook part under any other name gives 205 for
					// .xlsm, else 203.
					if (name.endsWith(".xltx")) {
						return 204;
					}
					return name.endsWith(".xlsm") ? 205 : 203;
				}
			}
		} finally {
			zip.close();
		}
		// Reached when the zip ends with neither a matching mimetype nor a workbook part, such as
		// a zip of other documents.
		throw new RuntimeException("not a spreadsheet package");
	}

	private static boolean startsWith(byte[] data, int[] magic) {
		// A head shorter than the signature never matches, so a file of a few bytes goes on to the
		// text tests.
		if (data.length < magic.length) {
			return false;
		}
		for (int i = 0; i < magic.length; i++) {
			// Each data byte is masked with 0xFF so that it compares unsigned: the byte 0xD0,
			// which Java reads as -48, then equals the int 0xD0 in the table.
			if ((data[i] & 0xFF) != magic[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The cell anchor of a rectangle given in pixels on the sheet at 100%: the cells its
	 * corners fall in, with offsets in 1024ths of a column's width and 256ths of a row's height
	 * (rows are measured in twips, 15 to a pixel).
	 */
	public static CellBounds2 sheetToModel(SheetModel sheet, Rectangle range) {
		return sheetToModel(sheet, range, 0, 0);
	}

	/**
	 * The same, with the rectangle's position counted from the top-left corner of the cell at
	 * column firstCol and row firstRow (a paste's target) instead of the sheet's.
	 */
	public static CellBounds2 sheetToModel(SheetModel sheet, Rectangle range, int firstCol, int firstRow) {
		AnchorBounds anchor = new AnchorBounds();
		// All four edges are located on their own from firstCol and firstRow: left and right (x
		// plus width) give the columns, top and bottom the rows. An edge beyond the sheet lands on
		// the last column or row with its offset clamped.
		int[] c = locate(sheet, range.x, true, firstCol);
		anchor.firstCol = c[0];
		anchor.firstColOffset = c[1];
		c = locate(sheet, range.x + range.width, true, firstCol);
		anchor.lastCol = c[0];
		anchor.lastColOffset = c[1];
		int[] r = locate(sheet, range.y, false, firstRow);
		anchor.firstRow = r[0];
		anchor.firstRowOffset = r[1];
		r = locate(sheet, range.y + range.height, false, firstRow);
		anchor.lastRow = r[0];
		anchor.lastRowOffset = r[1];
		return new CellBounds2(anchor);
	}

	/** The width of the column in pixels at 100% (zoomed: the sheet's own widths are at 100%). */
	public static int getColWidth(SheetModel sheet, int col, boolean zoomed) {
		return sheet.getColumnWidth(col);
	}

	/** The height of the row in pixels at 100%. */
	public static int getRowHeight(SheetModel sheet, int row) {
		return UnitConverter.toPixels(sheet.getRowHeight(row), true);
	}

	/** The width of the columns first to last in pixels at 100%. */
	public static int getColsWidth(SheetModel sheet, int first, int last, boolean zoomed) {
		return sheet.getColumnModel().getTotalWidth(first, last);
	}

	/** The height of the rows first to last in pixels at 100%. */
	public static int getRowsHeight(SheetModel sheet, int first, int last, boolean zoomed) {
		int height = 0;
		// Sums the rows one by one, first to last inclusive; first greater than last gives 0.
		for (int r = first; r <= last; r++) {
			height += getRowHeight(sheet, r);
		}
		return height;
	}

	/** The column (or row) a pixel position falls in, and the offset into it. */
	private static int[] locate(SheetModel sheet, int position, boolean columns, int first) {
		// Sums sizes from index first up to the sheet's last column or row; row heights are
		// divided by 15 so that both axes are in pixels, and the float sum keeps the rows'
		// fractions.
		int max = columns ? sheet.getMaxColumn() : sheet.getMaxRow();
		float start = 0;
		for (int i = first; i <= max; i++) {
			float size = columns ? sheet.getColumnWidth(i) : sheet.getRowHeight(i) / 15f;
			// The last index takes every position beyond the end, so a position past the sheet
			// still returns a cell.
			if (position < start + size || i == max) {
				int units = columns ? 1024 : 256;
				// The offset is the share of the cell before the position, in 1024ths for columns
				// and 256ths for rows, clamped to 0..units-1. Example: a 64-pixel column starting
				// at 100 and position 132 give round(32 / 64 * 1024) = 512. A zero-size cell gives
				// 0 without dividing; a negative position lands in the first cell with offset 0.
				int offset = size <= 0 ? 0 : Math.round((position - start) / size * units);
				return new int[] {i, Math.max(0, Math.min(units - 1, offset))};
			}
			start += size;
		}
		// Reached only when first is past the sheet's maximum, since otherwise the last index
		// returns; the start index comes back with offset 0.
		return new int[] {first, 0};
	}
}
