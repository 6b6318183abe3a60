/*
 * Builds workbook.xml and its child parts in memory. doExport first makes the sheet parts and runs
 * the feature hooks, then adds the styles and shared strings parts, and only then writes
 * workbook.xml. That file takes the r:id values of its sheet and external link elements from rels,
 * which is read once those children exist. The protected no-op hooks are where a subclass adds
 * features; StylesExporter is an inner class so it can read the enclosing book.
 * getSharedStringIndex and getDrawingCount serve the sheet parts while they are being made,
 * reading from and adding to the book's tables. Each part keeps its bytes until clearContents.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.NameRecord;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exports xl/workbook.xml and the parts under it: the sheets, the styles, the shared strings (and
 * what a subclass adds: external links, pivot caches, the VBA project). The steps a book's
 * features need are the hooks a subclass fills; this class writes what every book has.
 */
public class WorkbookExporter extends ParentPartExporter implements IFormulaProvider {

	protected Workbook2 book;

	/** the supbook index -> the number of its externalLink part */
	protected HashMap supbookMap = new HashMap();

	/** the numbers of the worksheet and chartsheet parts made so far */
	protected int sheetCount;
	protected int chartCount;

	/** the shared string index -> the format of text before its first run */
	protected Map sstFormatIndexMap = new HashMap();

	/** the index of each text in the book's shared string table */
	private Map<String, Integer> sstIndexes;

	/**
	 * The UTF-8 bytes of workbook.xml. It is null before doExport, after clearContents and when
	 * writing failed, and isExportContent reports that state.
	 */
	private byte[] contents;

	public WorkbookExporter(Workbook2 book, String path) {
		super(path);
		this.book = book;
	}

	/**
	 * Makes the child parts, then workbook.xml (it names the parts by their relationships).
	 */
	@Override
	public boolean doExport() {
		// Sheets come first: any text added through getSharedStringIndex while they are made is
		// already in book.sharedStrings when the size check below decides whether to make that
		// part.
		doExportSheet();
		doExportExternalLink();
		doExportPivotCacheDefinition();
		doExportVBAProject();

		// The styles part reads book.cellFormats, fonts and formats at this point, and it is fully
		// built before addChild hands it over.
		StylesExporter styles = new StylesExporter(path);
		styles.doExport();
		addChild(styles, getPath() + "/");

		// When the table is still empty after the sheets, no shared strings part is made and no
		// child is added for it.
		if (book.sharedStrings.size() > 0) {
			SharedStringsExporter sst = new SharedStringsExporter(book, path, sstFormatIndexMap);
			sst.doExport();
			addChild(sst, getPath() + "/");
		}

		// Everything is buffered in memory. The writer is closed before toByteArray so that its
		// buffered characters reach the stream.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			OutputStreamWriter out = new OutputStreamWriter(stream, "UTF-8");
			writeHeader(out);
			out.write("<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
					+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
			writeFileSharing(out);
			out.write("<workbookPr");
			writeCodeName(out);
			out.write("/>");
			out.write("<bookViews><workbookView");
			writeWorkbookViewAttrs(out);
			// activeTab 0 is the SpreadsheetML default and is left out, so a book whose first
			// sheet is active writes a bare workbookView.
			if (book.getActiveSheetIndex() > 0) {
				out.write(" activeTab=\"" + book.getActiveSheetIndex() + "\"");
			}
			out.write("/></bookViews>");
			// The elements follow the order of the workbook schema's sequence: sheets,
			// externalReferences, definedNames, calcPr, pivotCaches. The hooks sit at those
			// positions, so output a subclass writes lands in that order.
			writeSheets(out);
			writeExternalReferences(out);
			writeDefinedNames(out);
			out.write("<calcPr");
			writeCalcPrAttrs(out);
			out.write("/>");
			writePivotCaches(out);
			out.write("</workbook>");
			out.close();
			contents = stream.toByteArray();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Makes a worksheet part for each sheet.
	 */
	protected void doExportSheet() {
		// sheetCount is increased before use, so on a fresh exporter the parts are numbered from 1
		// and sheet i gets sheet(i+1).xml, the target writeSheets looks for. For example, three
		// sheets give sheet1.xml to sheet3.xml.
		for (int i = 0; i < book.getSheetCount(); i++) {
			sheetCount += 1;
			WorksheetExporter exporter = new WorksheetExporter(path + "/worksheets", book.getSheet(i), this, sheetCount);
			// The part is added before its doExport runs, so while it is being made it is already
			// among the children that getDrawingCount walks.
			addChild(exporter, getPath() + "/");
			exporter.doExport();
		}
	}

	/** External links: a book of this class keeps none. */
	protected void doExportExternalLink() {
	}

	/** Pivot caches: a book of this class keeps none. */
	protected void doExportPivotCacheDefinition() {
	}

	/** The VBA project: a book of this class keeps none. */
	protected void doExportVBAProject() {
	}

	/** The fileSharing element: a book of this class has no sharing settings. */
	protected void writeFileSharing(OutputStreamWriter out) throws IOException {
	}

	/** The codeName attribute of workbookPr: a book of this class has none. */
	protected void writeCodeName(OutputStreamWriter out) throws IOException {
	}

	/** The attributes of workbookView besides the active tab. */
	protected void writeWorkbookViewAttrs(OutputStreamWriter out) throws IOException {
	}

	/** The attributes of calcPr. */
	protected void writeCalcPrAttrs(OutputStreamWriter out) throws IOException {
	}

	/** The pivotCaches element: a book of this class keeps none. */
	protected void writePivotCaches(OutputStreamWriter out) throws IOException {
	}

	/**
	 * Writes the sheets element: each sheet's name, id, state and the relationship of its part.
	 */
	protected void writeSheets(OutputStreamWriter out) throws IOException {
		out.write("<sheets>");
		for (int i = 0; i < book.getSheetCount(); i++) {
			SpreadsheetSheet sheet = book.getSheet(i);
			// The sheet name is passed through CalcXmlUtils.normalizeData before it goes into the
			// attribute value.
			out.write("<sheet name=\"" + CalcXmlUtils.normalizeData(sheet.getName()) + "\"");
			// sheetId is the 1-based position, so ids follow sheet order: the third sheet gets
			// sheetId 3.
			out.write(" sheetId=\"" + (i + 1) + "\"");
			if (sheet.isHidden()) {
				out.write(" state=\"hidden\"");
			}
			// Relative to workbook.xml, this must equal the target recorded for the sheet's
			// relationship; for example, i = 1 looks for worksheets/sheet2.xml. r:id is written
			// only on a match, so a sheet with no matching relationship gets no r:id.
			String target = "worksheets/sheet" + (i + 1) + ".xml";
			try {
				// The worksheet relationships are fetched again for each sheet, and each sheet is
				// compared against all of them.
				Relationship[] sheetRels = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet"));
				for (int j = 0; j < sheetRels.length; j++) {
					if (sheetRels[j].target.equals(target)) {
						out.write(" r:id=\"" + sheetRels[j].id + "\"");
					}
				}
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
			out.write("/>");
		}
		out.write("</sheets>");
	}

	/**
	 * Writes the externalReferences element: the relationship of each linked book's part, in the
	 * order the parts were made.
	 */
	protected void writeExternalReferences(OutputStreamWriter out) throws IOException {
		try {
			Relationship[] links = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink"));
			// With no externalLink relationship in rels, the whole element is left out rather than
			// written empty.
			if (links.length == 0) {
				return;
			}
			out.write("<externalReferences>");
			for (int i = 0; i < links.length; i++) {
				out.write("<externalReference r:id=\"" + links[i].id + "\"/>");
			}
			out.write("</externalReferences>");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * Writes the definedNames element: each name of the book that has a formula (a built-in one
	 * with its "_xlnm." prefix), the sheet it is local to, and its formula as the book unparses it.
	 */
	protected void writeDefinedNames(OutputStreamWriter out) throws IOException {
		// An empty list of names writes no definedNames element at all.
		if (book.getDefinedNames().size() == 0) {
			return;
		}
		out.write("<definedNames>");
		for (int i = 0; i < book.getDefinedNames().size(); i++) {
			DefinedName name = book.getDefinedNames().get(i);
			// A name without raw formula data is skipped, because there is nothing to unparse for
			// it.
			if (name.getRawData() == null) {
				continue;
			}
			// Built-in names are the ones isEncodedName flags, and they get the _xlnm. prefix; for
			// example, a name Print_Area flagged that way is written as _xlnm.Print_Area.
			out.write("<definedName name=\"" + (name.isEncodedName() ? "_xlnm." : "") + CalcXmlUtils.normalizeData(name.getName()) + "\"");
			// localSheetId is the zero-based sheet index, the same index the formula is unparsed
			// against below; global names leave it out.
			if (!name.global) {
				out.write(" localSheetId=\"" + name.getSheetIndex() + "\"");
			}
			if (name.isHidden()) {
				out.write(" hidden=\"1\"");
			}
			// The formula text is unparsed in the context of the name's sheet index and then
			// escaped the same way as the name.
			out.write(">" + CalcXmlUtils.normalizeData(getFormulaUnparser().unparse(name.getRawData(), name.getSheetIndex())) + "</definedName>");
		}
		out.write("</definedNames>");
	}

	/**
	 * The index of the text in the shared string table, which gets it when it is not there yet.
	 */
	public int getSharedStringIndex(String text) {
		// The lookup map is built once, on the first call, from the records without runs, so plain
		// text never resolves to a rich text record. For plain text that appears twice,
		// containsKey keeps the first index. For example, records [a, b with runs, a] map a to 0
		// only.
		if (sstIndexes == null) {
			sstIndexes = new HashMap<String, Integer>();
			for (int i = 0; i < book.sharedStrings.size(); i++) {
				NameRecord record = book.sharedStrings.getRecord(i);
				if (record.runs == null && !sstIndexes.containsKey(record.text)) {
					sstIndexes.put(record.text, Integer.valueOf(i));
				}
			}
		}
		Integer index = sstIndexes.get(text);
		// Text missing from the map is appended to book.sharedStrings and cached under the index
		// that add returns, so a second call with the same text returns that index instead of
		// adding the text again.
		if (index == null) {
			index = Integer.valueOf(book.sharedStrings.add(text));
			sstIndexes.put(text, index);
		}
		return index.intValue();
	}

	/**
	 * The number of drawing parts made so far under the sheet parts.
	 */
	public int getDrawingCount() {
		// Counted afresh on every call. The drawing children of every sheet part are gathered into
		// one list, and only SheetExporter children take part. findDrawingExporter skips entries
		// already listed, so two sheets with one drawing each give 2.
		List list = new ArrayList();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof SheetExporter) {
					((SheetExporter) children.get(i)).findDrawingExporter(list);
				}
			}
		}
		return list.size();
	}

	public FormulaUnparser getFormulaUnparser() {
		// Taken from the book's calc engine, so defined names and the sheet parts that ask through
		// getFormulaUnparser use the same unparser.
		return book.getCalcEngine().getUnparser();
	}

	@Override
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
	}

	public String getName() {
		return "workbook.xml";
	}

	public URI getType() {
		try {
			return new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return null;
		}
	}

	public InputStream getContents() {
		// Wraps the bytes that doExport made, so it is meant for the time between doExport and
		// clearContents.
		return new ByteArrayInputStream(contents);
	}

	public void clearContents() {
		contents = null;
	}

	public boolean isExportContent() {
		return contents != null;
	}

	/**
	 * xl/styles.xml: the book's number formats, fonts, fills, borders and cell formats. The cell
	 * format at index n of the book is the xf at index n of cellXfs.
	 */
	private final class StylesExporter extends PartExporter {

		/**
		 * The bytes of styles.xml; null until doExport runs and again after clearContents.
		 */
		private byte[] styles;

		StylesExporter(String path) {
			super(path);
		}

		@Override
		public boolean doExport() {
			// One xf is written for each cell format of the book, in order, which keeps the index
			// mapping stated in the class comment.
			int xfCount = book.cellFormats.count();
			List<Integer> numFmts = new ArrayList<Integer>();
			List<String> fills = new ArrayList<String>();
			List<String> borders = new ArrayList<String>();
			// These two fills take fillId 0 and 1, the two that SpreadsheetML reserves. A format
			// with fillPattern 0 builds the same string as entry 0 and so gets fillId 0.
			fills.add("<fill><patternFill patternType=\"none\"/></fill>");
			fills.add("<fill><patternFill patternType=\"gray125\"/></fill>");
			// This preset equals what border() builds for a format with no side styles and no
			// diagonal bits, so such formats share borderId 0.
			borders.add("<border><left/><right/><top/><bottom/><diagonal/></border>");
			StringBuilder xfs = new StringBuilder();
			for (int i = 0; i < xfCount; i++) {
				CellFormat format = book.cellFormats.get(i);
				int numFmt = format.numberFormatIndex;
				// Ids below 164 are the built-in number formats and need no numFmt entry. Each
				// custom id is listed once, in the order it is first used.
				if (numFmt >= 164 && !numFmts.contains(Integer.valueOf(numFmt))) {
					numFmts.add(Integer.valueOf(numFmt));
				}
				// Fill and border markup is compared as text, so formats with identical markup
				// share one entry. For example, formats with a solid fill, no fill and no fill add
				// one entry and get fillIds 2, 0 and 0.
				int fillId = indexOf(fills, fill(format));
				int borderId = indexOf(borders, border(format));
				// fontId is the book's font index unchanged; it stays valid because every font is
				// written below in book order. xfId 0 points at the single cellStyleXfs entry.
				xfs.append("<xf numFmtId=\"").append(numFmt).append("\" fontId=\"").append(format.fontIndex)
						.append("\" fillId=\"").append(fillId).append("\" borderId=\"").append(borderId)
						.append("\" xfId=\"0\">");
				appendAlignment(xfs, format);
				// Protection is written only when it differs from the default. A format that is
				// not isHiddenLocked gets locked="0", and one that isHiddenFormula gets
				// hidden="1".
				if (!format.isHiddenLocked() || format.isHiddenFormula()) {
					xfs.append("<protection");
					if (!format.isHiddenLocked()) {
						xfs.append(" locked=\"0\"");
					}
					if (format.isHiddenFormula()) {
						xfs.append(" hidden=\"1\"");
					}
					xfs.append("/>");
				}
				xfs.append("</xf>");
			}

			StringBuilder sb = new StringBuilder();
			sb.append("<styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
			if (!numFmts.isEmpty()) {
				sb.append("<numFmts count=\"").append(numFmts.size()).append("\">");
				for (Integer id : numFmts) {
					sb.append("<numFmt numFmtId=\"").append(id).append("\" formatCode=\"")
							.append(CalcXmlUtils.normalizeData(book.formats.getFormatCode(id.intValue()))).append("\"/>");
				}
				sb.append("</numFmts>");
			}
			// Every font of the book is written in index order, with none skipped, so the
			// fontIndex values in the xfs keep pointing at the right font.
			int fontCount = book.fonts.size();
			sb.append("<fonts count=\"").append(fontCount).append("\">");
			for (int i = 0; i < fontCount; i++) {
				appendFont(sb, book.fonts.getFont(i));
			}
			sb.append("</fonts>");
			sb.append("<fills count=\"").append(fills.size()).append("\">");
			for (String fill : fills) {
				sb.append(fill);
			}
			sb.append("</fills>");
			sb.append("<borders count=\"").append(borders.size()).append("\">");
			for (String border : borders) {
				sb.append(border);
			}
			sb.append("</borders>");
			// A single Normal style xf and cell style are written, and every cell xf refers to
			// them through xfId 0.
			sb.append("<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>");
			sb.append("<cellXfs count=\"").append(xfCount).append("\">").append(xfs).append("</cellXfs>");
			sb.append("<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
			sb.append("</styleSheet>");
			// The markup is built up first and then written in one go after the XML header; if
			// writing fails, styles stays null and isExportContent reports no content.
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				OutputStreamWriter out = new OutputStreamWriter(stream, "UTF-8");
				writeHeader(out);
				out.write(sb.toString());
				out.close();
				styles = stream.toByteArray();
			} catch (IOException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
			return true;
		}

		private int indexOf(List<String> list, String item) {
			// A linear search followed by an append: it returns the position of an equal string,
			// or else the new last position.
			int index = list.indexOf(item);
			if (index < 0) {
				list.add(item);
				index = list.size() - 1;
			}
			return index;
		}

		private void appendFont(StringBuilder sb, CellFont font) {
			sb.append("<font>");
			if (font.isBold()) {
				sb.append("<b/>");
			}
			if (font.isItalic()) {
				sb.append("<i/>");
			}
			if (font.isStrikeout()) {
				sb.append("<strike/>");
			}
			// Underline 0 writes nothing; any other value is turned into text by
			// XlsxWriteUtil.getUnderlineVal.
			if (font.getUnderline() != 0) {
				sb.append("<u val=\"").append(XlsxWriteUtil.getUnderlineVal(font.getUnderline())).append("\"/>");
			}
			// This is an if/else, so when both flags are set only superscript is written.
			if (font.isSuperscript()) {
				sb.append("<vertAlign val=\"superscript\"/>");
			} else if (font.isSubscript()) {
				sb.append("<vertAlign val=\"subscript\"/>");
			}
			sb.append("<sz val=\"").append(font.formatSize()).append("\"/>");
			appendColor(sb, "color", font.color);
			sb.append("<name val=\"").append(CalcXmlUtils.normalizeData(font.name)).append("\"/>");
			sb.append("</font>");
		}

		private String fill(CellFormat format) {
			// fillPattern 0 gives exactly the markup of preset fill 0, so such formats reuse
			// fillId 0 instead of adding a new entry.
			if (format.fillPattern == 0) {
				return "<fill><patternFill patternType=\"none\"/></fill>";
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<fill><patternFill patternType=\"").append(XlsxWriteUtil.getPatternType(format.fillPattern)).append("\">");
			// Every patterned fill writes both colours: fgColor from clrBtnForegroundColor and
			// bgColor from sheetBackColor.
			appendColor(sb, "fgColor", format.clrBtnForegroundColor);
			appendColor(sb, "bgColor", format.sheetBackColor);
			sb.append("</patternFill></fill>");
			return sb.toString();
		}

		private String border(CellFormat format) {
			StringBuilder sb = new StringBuilder();
			sb.append("<border");
			// diagonalType is a bit set in which 2 marks diagonalUp and 1 marks diagonalDown; a
			// value of 3 writes both attributes.
			if ((format.diagonalType & 2) != 0) {
				sb.append(" diagonalUp=\"1\"");
			}
			if ((format.diagonalType & 1) != 0) {
				sb.append(" diagonalDown=\"1\"");
			}
			sb.append(">");
			// Sides are always written in the same fixed order, the order of the preset border, so
			// borders that are equal also compare equal as text.
			appendSide(sb, "left", format.leftStyle, format.leftColor);
			appendSide(sb, "right", format.rightStyle, format.rightColor);
			appendSide(sb, "top", format.topStyle, format.topColor);
			appendSide(sb, "bottom", format.bottomStyle, format.bottomColor);
			appendSide(sb, "diagonal", format.diagonalStyle, format.diagonalColor);
			sb.append("</border>");
			return sb.toString();
		}

		private void appendSide(StringBuilder sb, String side, byte style, byte color) {
			// Style 0 writes an empty side element, so the colour of a side with no style is left
			// out.
			if (style == 0) {
				sb.append("<").append(side).append("/>");
				return;
			}
			sb.append("<").append(side).append(" style=\"").append(XlsxWriteUtil.borderStyleByteToString(style)).append("\">");
			appendColor(sb, "color", color);
			sb.append("</").append(side).append(">");
		}

		/** A palette colour as rgb; the system colours (past the palette) by their index. */
		private void appendColor(StringBuilder sb, String tag, byte index) {
			sb.append("<").append(tag);
			// Indexes 0 to 57 become rgb through XlsxWriteUtil.getRGB. Negative bytes and indexes
			// from 58 up are written as indexed and made unsigned by & 0xff, so (byte)-1 becomes
			// indexed 255.
			if (index >= 0 && index < 58) {
				String rgb = XlsxWriteUtil.getRGB(book, index);
				// The hex text is padded with leading zeros to six digits and its last six are
				// kept, then FF is put in front as the alpha; for example, "FF00" becomes 00FF00
				// and is written as FF00FF00.
				while (rgb.length() < 6) {
					rgb = "0" + rgb;
				}
				sb.append(" rgb=\"FF").append(rgb.substring(rgb.length() - 6)).append("\"");
			} else {
				sb.append(" indexed=\"").append(index & 0xff).append("\"");
			}
			sb.append("/>");
		}

		private void appendAlignment(StringBuilder sb, CellFormat format) {
			// Both values are the masked bits of attributes, passed to XlsxWriteUtil still in
			// their shifted position.
			int horizontal = format.attributes & 0x3f800000;
			int vertical = format.attributes & 0x780000;
			boolean wrap = format.isWrapText();
			boolean shrink = format.isShrinkToFit();
			int indent = format.getIndent();
			// The element is left out when horizontal is 0, vertical equals 0x100000 and there is
			// no wrap, shrink or indent. Each attribute below is likewise written only when it
			// differs from these values.
			if (horizontal == 0 && vertical == 0x100000 && !wrap && !shrink && indent == 0) {
				return;
			}
			sb.append("<alignment");
			if (horizontal != 0) {
				sb.append(" horizontal=\"").append(XlsxWriteUtil.getHAlignStr(horizontal)).append("\"");
			}
			if (vertical != 0x100000) {
				sb.append(" vertical=\"").append(XlsxWriteUtil.getVAlignStr(vertical)).append("\"");
			}
			if (wrap) {
				sb.append(" wrapText=\"1\"");
			}
			if (shrink) {
				sb.append(" shrinkToFit=\"1\"");
			}
			if (indent != 0) {
				sb.append(" indent=\"").append(indent).append("\"");
			}
			sb.append("/>");
		}

		@Override
		protected String getContentType() {
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml";
		}

		public String getName() {
			return "styles.xml";
		}

		public URI getType() {
			try {
				return new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				return null;
			}
		}

		public InputStream getContents() {
			return new ByteArrayInputStream(styles);
		}

		public void clearContents() {
			styles = null;
		}

		public boolean isExportContent() {
			return styles != null;
		}
	}
}
