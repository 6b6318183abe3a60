/*
 * Works by element local name. An anchor's start opens a fresh AnchorBounds, from and to choose
 * which end gets filled, and the text of col, row, colOff and rowOff is stored at each field's end
 * tag. An absolute anchor records pos and ext in EMUs instead, and these become cells when the
 * anchor closes. At the anchor's end, a chart relationship seen inside it is imported as a shape
 * bound to the anchor's cells.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads a sheet's drawing part (xdr:wsDr): each anchored graphic frame holding a chart
 * (c:chart r:id) becomes a chart-hosting shape on the sheet, placed over the cells of its anchor,
 * its chart read from the chart part by DrawingMLChartImporter2. Other drawings are passed by.
 */
public class CVDrawingImporter extends XMLPartImporter {

	private static final String RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	/** EMUs to a pixel (96 dpi) and to a twip */
	private static final int EMU_PER_PIXEL = 9525;
	private static final int EMU_PER_TWIP = 635;

	private final Workbook2 book;
	private final CVSheetImporter sheetImporter;
	private final SpreadsheetSheet sheet;

	/** the anchor being read; from while in xdr:from, else to */
	private AnchorBounds anchor;
	private boolean inFrom;
	/**
	 * The anchor field whose text is being collected, and its buffer; text is non-null only
	 * between that field's start and end tags.
	 */
	private String field;
	private StringBuilder text;
	/**
	 * The chart relationship id of the current anchor. It is reset at each anchor start, so one
	 * anchor's chart never carries over to the next.
	 */
	private String chartId;
	/** position and extent of an absolute anchor, in EMUs */
	private boolean absolute;
	private boolean extRead;
	private int absX, absY, absCx, absCy;

	public CVDrawingImporter(Workbook2 book, CVSheetImporter parent, PartStream stream, String partName,
			SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
		super(parent, stream, partName, session);
		this.book = book;
		this.sheetImporter = parent;
		this.sheet = sheet;
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes attributes) {
		if (name.equals("twoCellAnchor") || name.equals("oneCellAnchor") || name.equals("absoluteAnchor")) {
			anchor = new AnchorBounds();
			chartId = null;
			absolute = name.equals("absoluteAnchor");
			extRead = false;
		} else if (name.equals("from") || name.equals("to")) {
			inFrom = name.equals("from");
		} else if (anchor != null && (name.equals("col") || name.equals("row") || name.equals("colOff")
				|| name.equals("rowOff"))) {
			field = name;
			text = new StringBuilder();
		} else if (anchor != null && absolute && name.equals("pos")) {
			absX = XlsxReadUtil.parseInt(attributes.getValue("x"));
			absY = XlsxReadUtil.parseInt(attributes.getValue("y"));
		} else if (anchor != null && absolute && name.equals("ext") && !extRead) {
			absCx = XlsxReadUtil.parseInt(attributes.getValue("cx"));
			absCy = XlsxReadUtil.parseInt(attributes.getValue("cy"));
			extRead = true;
		} else if (name.equals("chart")) {
			chartId = attributes.getValue(RELATIONSHIPS, "id");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) {
		if (text != null && name.equals(field)) {
			setAnchorField(field, XlsxReadUtil.parseInt(text.toString().trim()));
			text = null;
			field = null;
		} else if (name.equals("twoCellAnchor") || name.equals("oneCellAnchor") || name.equals("absoluteAnchor")) {
			if (chartId != null) {
				if (absolute) {
					inFrom = true;
					// inFrom is switched by hand, first to from and then to to, because
					// setAnchorField writes whichever end inFrom selects. The long sums keep
					// position plus extent from overflowing int.
					setCellsAt((long) absX, (long) absY);
					inFrom = false;
					setCellsAt((long) absX + absCx, (long) absY + absCy);
				}
				addChart(chartId, anchor);
			}
			// Clearing the anchor makes field elements outside any anchor be ignored.
			anchor = null;
		}
	}

	/**
	 * Sets a cell or an offset of the anchor, offsets turned from EMUs into 1024ths of the column's
	 * width and 256ths of the row's height (as CellBounds2 reads them).
	 */
	private void setAnchorField(String name, int value) {
		if (name.equals("col")) {
			if (inFrom) {
				anchor.firstCol = value;
			} else {
				anchor.lastCol = value;
			}
		} else if (name.equals("row")) {
			if (inFrom) {
				anchor.firstRow = value;
			} else {
				anchor.lastRow = value;
			}
		} else if (name.equals("colOff")) {
			// The width comes from the column already set for this end, so col must be read before
			// colOff, and Math.max stops a zero width from dividing by zero. E.g. 304800 EMUs is
			// 32 pixels; in a 64-pixel column that gives 32*1024/64 = 512, and anything beyond the
			// column is held at 1024.
			int col = inFrom ? anchor.firstCol : anchor.lastCol;
			int width = Math.max(1, sheet.getColumnWidth(col));
			int offset = Math.min(1024, Math.round(value / (float) EMU_PER_PIXEL * 1024 / width));
			if (inFrom) {
				anchor.firstColOffset = offset;
			} else {
				anchor.lastColOffset = offset;
			}
		} else {
			int row = inFrom ? anchor.firstRow : anchor.lastRow;
			int height = Math.max(1, sheet.getRowHeight(row));
			// Rows go through twips instead. E.g. 95250 EMUs is 150 twips, which in a 300-twip row
			// gives 150*256/300 = 128, capped at 256.
			int offset = Math.min(256, Math.round(value / (float) EMU_PER_TWIP * 256 / height));
			if (inFrom) {
				anchor.firstRowOffset = offset;
			} else {
				anchor.lastRowOffset = offset;
			}
		}
	}

	/**
	 * Sets the cells and offsets of the anchor's current end from a position in EMUs.
	 */
	private void setCellsAt(long x, long y) {
		int col = 0;
		// Walks the columns from 0, subtracting each width in EMUs until the rest fits in one
		// column; the rest becomes the offset. E.g. x = 1,000,000 with 64-pixel columns (609,600
		// EMUs each) stops at column 1 with 390,400 EMUs left, about 41 pixels, stored as 656. A
		// zero width counts as one pixel, so the loop always advances.
		while (x >= (long) Math.max(1, sheet.getColumnWidth(col)) * EMU_PER_PIXEL) {
			x -= (long) Math.max(1, sheet.getColumnWidth(col)) * EMU_PER_PIXEL;
			col++;
		}
		int row = 0;
		while (y >= (long) Math.max(1, sheet.getRowHeight(row)) * EMU_PER_TWIP) {
			y -= (long) Math.max(1, sheet.getRowHeight(row)) * EMU_PER_TWIP;
			row++;
		}
		// Cells go in before offsets, because the offsets are scaled by the width and height of
		// the cell just set.
		setAnchorField("col", col);
		setAnchorField("row", row);
		setAnchorField("colOff", (int) x);
		setAnchorField("rowOff", (int) y);
	}

	/**
	 * Reads the chart part the relationship names and puts a shape hosting it on the sheet.
	 */
	private void addChart(String id, AnchorBounds bounds) {
		Relationship found = null;
		// Only an internal relationship with the same id counts; an unknown id, or one that points
		// outside the package, adds nothing.
		Relationship[] all = rels == null ? new Relationship[0] : rels.getAll();
		for (int i = 0; i < all.length && found == null; i++) {
			if (id.equals(all[i].id) && !all[i].external) {
				found = all[i];
			}
		}
		if (found == null) {
			return;
		}
		try {
			DrawingMLChartImporter2 importer = new DrawingMLChartImporter2(book, cache, found.target, sheet, session);
			// A chart that fails to import is dropped without a shape.
			if (!importer.doImport()) {
				return;
			}
			ActiveCellEdit host = sheetImporter.createChartDoc(sheet);
			host.chart = importer.getChartDoc();
			CVHostControlShape shape = new CVHostControlShape();
			// an id of the sheet's cluster in the book's drawing id map, as the drawing writers count them
			shape.setShapeID(sheet.allocateShapeId());
			shape.setHostControl(host);
			shape.setBounds(new CellBounds2(bounds));
			sheet.getShapes().addShape(shape);
		} catch (PartNotFoundException e) {
			// a chart whose part is missing is left out
		}
	}
}
