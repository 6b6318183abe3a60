/*
 * Exports one sheet's cell range as an HTML page that declares the Office and Excel namespaces.
 * The constructor computes the export bounds once: it trims the requested range to the used cells,
 * then widens it to cover overlapping hyperlinks and their in-sheet targets. Along the way it
 * gathers defined names and hyperlinks into referenceMap. build hands this object to
 * exporter.export, and doExport(Writer) writes a head with CSS from cssMgr and a body whose table
 * HtmlTable builds with this builder as its context. Picture URLs handed out during writing are
 * recorded, and the picture bytes are written after the HTML.
 */
package com.tf.calc.filter.html.write;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.IShape;
import com.tf.drawing.BlipStore;
import com.tf.io.IoUtil;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.thinkfree.io.IOUtils;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HtmlRangeBuilder extends HtmlBuildContext implements
        IHtmlBuilder 
{
	
	/**
	 * Cap supplied by the caller and only returned by getLimit; it stays -1 until the constructor
	 * assigns it.
	 */
	private int limit = -1;

	/**
	 * Progress step reported by getProgressValue: 1 before build, then 2, 3 and 4 as the
	 * export-type-5 path of build advances.
	 */
	private int progressValue = 1;

	protected SheetModel sheet;
	/**
	 * Effective export bounds, set by initBounds and possibly widened by updateMaxBounds; bounds
	 * holds the same four values as a CellRange.
	 */
	protected int firstRow;
	protected int firstCol;
	protected int lastRow;
	protected int lastCol;

	/** name, hyperlink 참조가 있으면 설정. */
	protected Map referenceMap;

	/**
	 * Sorted set of first rows of in-sheet hyperlink targets that overlap the requested range;
	 * null when there are none. Defined names add no rows here.
	 */
	protected Set referenceRows; // row값들

	protected HtmlCssMgr cssMgr;

	/**
	 * Blip-store index mapped to an output file URL, filled lazily by getVMLImageSrc(int) and
	 * written out by exportBlipDataForVML; stays null if no picture URL was requested.
	 */
	protected Map blipIndex2FileMap = null;

	/**
	 * Shared by both getVMLImageSrc overloads, so each generated blip_N file name gets a distinct
	 * number starting at 1.
	 */
	private int imageSrcCount = 0;

	protected HtmlFilterGUI guiOperation;

	/**
	 * Set only while build runs; getVMLImageSrc needs it to find the files folder.
	 */
	protected HtmlExporter exporter;

	protected CellRange bounds;

	/**
	 * Span ranges collected through addSpanRange while the table is written.
	 */
	private List spanRanges;

	protected HtmlRangeBuilder(SheetModel sheet, CellRange range,
			HtmlCssMgr cssMgr, int limit, HtmlFilterGUI guiOperator) {
		this.sheet = sheet;
		this.cssMgr = cssMgr;

		this.limit = limit;

		// Covers the whole sheet from (0,0) to its row and column limits, independent of the
		// requested range.
		this.maxRange = new CellRange(0, 0, sheet.getLimits().getMaxRow(), sheet
				.getLimits().getMaxCol());
		this.guiOperation = guiOperator;

		// init uses guiOperation, so it must run after that field is assigned.
		init(range);
	}

	protected void init(CellRange range) {
		spanRanges = new ArrayList();
		// Registers the range with the GUI operation before the bounds are computed; getLastRow
		// and getLastCol both read guiOperation.getRange for this sheet.
		guiOperation.add(sheet, range);

		initBounds(range);
	}

	protected void initBounds(CellRange range) {
		this.firstRow = range.firstRow;
		this.lastRow = getLastRow(range);
		// firstCol must be set before getLastCol runs, because that method may pass this.firstCol
		// to getLastColFromColInfos.
		this.firstCol = range.firstCol;
		this.lastCol = getLastCol(range);

		// Names are processed before hyperlinks, so when both refer to the same range key, the
		// name keeps the referenceMap entry. Only the hyperlink pass can widen the bounds.
		initNameMapAndUpdateColBounds(range);
		initReferenceMapAndUpdateBoundsWithHyperlink(range);

		this.bounds = new CellRange(this.firstRow, this.firstCol, this.lastRow,
				this.lastCol);
	}

	/**
	 * Finds the last used row in the range's columns, searching from row 0. It raises that to the
	 * last row of the GUI-registered range, if there is one, and then caps it at range.lastRow.
	 * Example: data ends at row 40, the registered range ends at row 55 and the requested lastRow
	 * is 1000, so the result is 55.
	 */
	protected int getLastRow(CellRange range) {
		int lastRow = sheet.findLastRow(0, range.firstCol, range.lastCol, false);
		lastRow = (guiOperation.getRange(sheet.getSheetIndex()) != null) ? Math
				.max(lastRow, guiOperation.getRange(sheet.getSheetIndex()).lastRow)
				: lastRow;

		return (lastRow < range.lastRow) ? lastRow : range.lastRow;
	}

	/**
	 * Uses the same raise-then-cap scheme for columns. If the result lands exactly on the sheet's
	 * last column, the edge is instead derived from the column formats.
	 */
	protected int getLastCol(CellRange range) {
		int lastCol = sheet.getMaxColInRange(range.firstRow, range.lastRow);
		lastCol = (guiOperation.getRange(sheet.getSheetIndex()) != null) ? Math
				.max(lastCol,
						guiOperation.getRange(sheet.getSheetIndex()).lastCol) : lastCol;

		lastCol = (lastCol < range.lastCol) ? lastCol : range.lastCol;

		if (lastCol == sheet.getLimits().getMaxCol()) {
			lastCol = getLastColFromColInfos(this.firstCol, range.lastCol);
		}
		return lastCol;
	}

	/**
	 * Walks the columns from firstCol to lastCol, starting from the sheet default format, and
	 * records the column just before each change of format index; the last such column wins.
	 * Example: default 0, columns 0–2 format 0, columns 3–9 format 5, columns 10 onward format 0.
	 * The changes at 3 and 10 give 2 and then 9, so the result is 9. With no change the result
	 * stays 0. A change at column 0 gives -1, which is mapped to the sheet's last column.
	 */
	protected int getLastColFromColInfos(int firstCol, int lastCol) {

		ColumnModel columnModel = sheet.getColumnModel();
		int result = 0;

		short preFmtIndex = sheet.getDefaultCellFormatIndex();
		for (int column = firstCol; column <= lastCol; column++) {
			short fmtIndex = sheet.getColumnFormatIndex(column);

			if (fmtIndex != preFmtIndex) {
				result = column - 1;
			} else {
				fmtIndex = preFmtIndex;
			}
			preFmtIndex = fmtIndex;
		}

		return (result == -1) ? sheet.getLimits().getMaxCol() : result;
	}

	@Override
	public void build(HtmlExporter exporter) throws IOException {
		try {
			// The exporter is held only for this call; the finally block clears it, so getExporter
			// and getVMLImageSrc see null outside build.
			this.exporter = exporter;

			// getExportType returns 5 in this class, so the else branch runs only if a subclass
			// overrides it.
			if (this.getExportType() == 5) {
				guiOperation.exportToImage((Workbook2) sheet.getWorkbook(), exporter);
				progressValue = 2;
				exporter.export(this);
				progressValue = 3;

				try {
					// Exceptions from this call are swallowed so the picture files below are still
					// written.
					exporter.export(exporter);
				} catch (Exception e) {
				}

				// Must follow export(this), because writing the HTML is what fills
				// blipIndex2FileMap through getVMLImageSrc(int).
				exportBlipDataForVML();
				progressValue = 4;
			} else {
				exporter.export(this);
			}
		} finally {
			this.exporter = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doExport(Writer w) throws IOException {
		writeHtml(w, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doExport(OutputStream os) throws IOException {
		// Only text output is supported; byte output always fails.
		throw new IOException("not support !");
	}

	protected void writeHtml(Writer w, int indent) throws IOException {
		w.write("<html  xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n\t");
		w.write(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n\t");
		w.write(" xmlns=\"http://www.w3.org/TR/REC-html40\">\n");
		writeHeader(w, indent + 1);
		writeBody(w, indent + 1);
		w.write("</html>");
	}

	protected void writeHeader(Writer w, int indent) throws IOException {
		w.write("<head>\n");
		w.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
		w.write("<meta name=ProgId content=Excel.Sheet>\n");
		writehHeaderBlock(w, indent);
		w.write("</head>\n");
	}

	protected void writehHeaderBlock(Writer w, int indent) {
		try {
			// A failure while writing styles is logged, not thrown, so the rest of the head and
			// the body are still attempted.
			cssMgr.writeStyle(w, sheet);
		} catch (IOException ioe) {
			TFLog.error(Category.CALC, ioe.getMessage(), ioe);
		}
	}

	protected void writeBody(Writer w, int indent) throws IOException {
		w.write("<body link=blue vlink=purple");
		// The body class comes from the sheet's default cell format. It is added only when that
		// index is nonzero and cssMgr has a part for it; getDefaultCellFormatIndex below returns 0
		// regardless.
		if (sheet.getDefaultCellFormatIndex() != 0) {
			HtmlCssPart part = cssMgr.get(sheet.getDefaultCellFormatIndex());
			if (part != null) {
				w.write(" class=");
				w.write(part.getIdOfClass());
			}
		}
		w.write(">\n");

		writeTable(w, indent + 1);
		w.write("</body>\n");
	}

	protected void writeTable(Writer w, int indent) throws IOException {
		new HtmlTable(this, false, true, guiOperation).build(w, indent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getExportType() {
		return 5;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getExportName() {
		throw new IllegalStateException("Not support !");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	void addSpanRange(CellRange cr) {
		spanRanges.add(cr);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	List getSpanRanges() {
		return spanRanges;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	SheetModel getSheet() {
		return sheet;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	HtmlFilterGUI getGUIOperation() {
		return guiOperation;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	HtmlCssMgr getCssMgr() {
		return cssMgr;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getFirstRow() {
		return firstRow;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getFirstCol() {
		return firstCol;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getLastRow() {
		return lastRow;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getLastCol() {
		return lastCol;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getDefaultHeight() {
		return sheet.getDefaultRowHeight();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getDefaultWidth() {
		return sheet.getColumnModel().defaultWidth;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	short getDefaultCellFormatIndex() {
		// Always 0 here, unlike the sheet default that writeBody reads directly.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	HtmlExporter getExporter() {
		return exporter;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setExportType(int exportType) {
		throw new IllegalStateException("Not support !");
	}
	
	@Override
	public void setExportName(String exportName) {
		throw new IllegalStateException("Not support !");		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CellRange getBounds() {
		return bounds;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProgressMax() {
		// Equals the last value build assigns to progressValue.
		return 4;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProgressMin() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProgressValue() {
		return progressValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLimit() {
		return limit;
	}
	
	@Override
	public int getType() {return 5;}

	private CellRange maxRange;

	/**
	 * {@inheritDoc}
	 */
	@Override
	CellRange getMaxRange() {
		return maxRange;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	Set getRowsContainsComment(){
		// No cell comments are supplied for a range; both comment accessors return null.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	List getCommentList(){
		return null;
	}

	/**
	 * Widens the bounds to contain range. A firstRow of -1 is treated as unset and replaced; the
	 * other edges use plain min and max. Example: rows 5–20 and cols 2–6 merged with rows 3–8 and
	 * cols 4–9 give rows 3–20 and cols 2–9.
	 */
	protected void updateMaxBounds(CellRange range) {
		if (this.firstRow == -1) {
			this.firstRow = range.firstRow;
		} else {
			this.firstRow = Math.min(this.firstRow, range.firstRow);
		}
		this.lastRow = Math.max(this.lastRow, range.lastRow);

		this.firstCol = Math.min(this.firstCol, range.firstCol);
		this.lastCol = Math.max(this.lastCol, range.lastCol);
	}

	protected void initReferenceMapAndUpdateBoundsWithHyperlink(
			CellRange cellRange) {
		HyperlinkStore hyperlinks = sheet.hyperlinkStore;
		if (hyperlinks == null) {
			return;
		}

		int hyperlinkCount = hyperlinks.size();
		for (int hyperlinkIndex = 0; hyperlinkIndex < hyperlinkCount; hyperlinkIndex++) {
			CVHyperlink hyperlink = hyperlinks.getLink(hyperlinkIndex);
			CellRange hyperlinkRange = hyperlink.range;
			// A hyperlink whose own cell overlaps the requested range widens the bounds even if
			// its target lies elsewhere.
			if (cellRange.overlaps(hyperlinkRange) == true) {
				updateMaxBounds(hyperlinkRange);
			}

			if (hyperlink.isLocalReference() == false) {
				continue;
			}

			String rangetext = hyperlink.location;
			if (rangetext == null) {
				continue;
			}

			// The location is either sheet!ref or a bare ref; a bare ref is taken as this sheet. A
			// quoted sheet name loses its first and last characters, so 'My Sheet' becomes My
			// Sheet before the comparison.
			int idx = rangetext.indexOf('!');
			if (idx >= 0) {
				String sheetname = rangetext.substring(0, idx);
				if (sheetname.startsWith("'")) {
					sheetname = sheetname.substring(1, sheetname.length() - 1);
				}

				if (sheetname.equals(sheet.name) == false) {
					continue;
				}
				rangetext = rangetext.substring(idx + 1);
			}

			try {
				CellRange range = new CellRange();
				// The ref is parsed relative to (0,0); a location that fails to parse throws, and
				// the catch below skips that hyperlink.
				CellRangeUtil.parseRange(sheet, range, 0, 0, rangetext, false);
				// Overlap is tested against the requested range, not against the bounds already
				// widened.
				if (cellRange.overlaps(range) == false) {
					continue;
				}

				updateMaxBounds(range);

				if (referenceRows == null) {
					// referenceMap may already exist from the name pass, so it is created only if
					// still null.
					if (referenceMap == null) {
						referenceMap = new HashMap();
					}
					referenceRows = new TreeSet();
				}

				if (referenceRows.contains(range.firstRow) == false) {
					referenceRows.add(range.firstRow);
				}

				String refKey = HtmlWriteUtil.getRangeKey(range);
				// The first hyperlink for a range key wins; later ones, and keys already taken by
				// a name, are ignored.
				if (referenceMap.get(refKey) == null) {
					referenceMap.put(refKey, hyperlink);
				}

			} catch (Exception e) {
				// do nothing
			}

		}
	}

	/**
	 * Takes each defined name that is global or scoped to this sheet and whose reference points at
	 * this sheet, using the last range of its group. Each such range that overlaps the requested
	 * range is stored in referenceMap under its range key, first entry winning. This method leaves
	 * the bounds and referenceRows unchanged.
	 */
	protected void initNameMapAndUpdateColBounds(CellRange cellRange) {
		Workbook2 workbook = (Workbook2) sheet.getWorkbook();
		DefinedNameList nameTable = workbook.getDefinedNames();
		int sheetIndex = sheet.getSheetIndex();
		for (int nameIndex = 0, nameCount = nameTable.size(); nameIndex < nameCount; nameIndex++) {
			DefinedName name = nameTable.get(nameIndex);
			RangeGroup nameRange = name.toTokenArray();
			if ((name.global || name.getSheetIndex() == sheetIndex)
					&& nameRange != null
					&& nameRange.getSheetIndex(workbook) == sheetIndex) {
				CellRange range = nameRange.get(nameRange.size() - 1);
				if (cellRange.overlaps(range) == true) {
					if (referenceMap == null) {
						referenceMap = new HashMap();
					}
					String refKey = HtmlWriteUtil.getRangeKey(range);
					if (referenceMap.get(refKey) == null) {
						referenceMap.put(refKey, name);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	Set getNameRows() {
		// Names live in referenceMap, so no separate name set or name map is kept.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	Set getReferenceRows() {
		return referenceRows;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	Map getReferenceMap() {
		return referenceMap;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	Map getNameMap() {
		return null;
	}

	@Override
	int getRangeType() {
		return 0;
	}

	/**
	 * Returns a URL for a blip index, built as the files folder plus blip_N plus an extension from
	 * the picture type. The first request creates the URL and later requests return the cached
	 * one. Only the name is made here; exportBlipDataForVML writes the bytes later. A missing
	 * picture yields null and caches nothing, so later calls look the index up again.
	 */
	@Override
	public String getVMLImageSrc(int index) {
		if (blipIndex2FileMap == null) {
			blipIndex2FileMap = new HashMap();
		}

		String fileUrl = null;
		if (blipIndex2FileMap.containsKey(index)) {
			fileUrl = (String) blipIndex2FileMap.get(index);

		} else {
			BlipStore blipStore = sheet.getWorkbook().blipStore;
			TFPicture pic = blipStore.getPicture(index);

			if (pic != null) {
				String filesFolder = exporter.getFilesFolder();
				fileUrl = filesFolder + "blip_" + (++imageSrcCount) + "."
						+ FilterUtility.getImageExt(pic.type);

				blipIndex2FileMap.put(index, fileUrl);
			}
		}

		return fileUrl;
	}

	/**
	 * Each call renders the shape straight into a new file without caching, so asking for the same
	 * shape twice produces two files. The URL is returned even if writing failed; the failure is
	 * only logged.
	 */
	@Override
	public String getVMLImageSrc(IShape shape) {
		String filesFolder = exporter.getFilesFolder();
		String fileUrl = filesFolder + "blip_" + (++imageSrcCount) + ".png";

		OutputStream os = null;
		try {
			os = IoUtil.openOutputStream(new XFile(fileUrl));
			guiOperation.saveImage(shape, os, 4);

		} catch (IOException ioe) {
			TFLog.error(Category.CALC, ioe.getMessage(), ioe);
		} finally {
			if (os != null) {
				IOUtils.closeQuietly((Closeable) os);
			}
		}

		return fileUrl;
	}

	/**
	 * Copies each recorded picture's bytes into the file reserved for it. Failures are printed and
	 * the loop moves on to the next entry; the output stream is closed and reset after every
	 * entry.
	 */
	private void exportBlipDataForVML() {
		if (blipIndex2FileMap == null) {
			return;
		}

		BlipStore blipStore = sheet.getWorkbook().blipStore;
		InputStream is = null;
		OutputStream os = null;

		for (Iterator eIter = blipIndex2FileMap.keySet().iterator(); eIter
				.hasNext();) {
			// Keys were stored only for indices whose picture existed when the URL was made.
			int index = (Integer) eIter.next();
			TFPicture pic = blipStore.getPicture(index);

			String url = (String) blipIndex2FileMap.get(index);
			XFile xf = new XFile(url);
			try {
				os = IoUtil.openOutputStream(xf);
				is = pic.binary.getInputStream();

				IOUtils.copy(is, os);
				
				IOUtils.closeQuietly((Closeable) is);

			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();

			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				if (os != null) {
					IOUtils.closeQuietly((Closeable) os);
					os = null;
				}
			}
		}
	}

}
