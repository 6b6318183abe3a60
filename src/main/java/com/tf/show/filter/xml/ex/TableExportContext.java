/*
 * Writes a table's fill, grid and rows into the XmlWriter that the slide's shape exporter is
 * writing to. Cell text may add relationships to that slide's relation set. Model lengths are
 * written in EMU through emu, and fills are written only where the table or cell has one of its
 * own.
 */
package com.tf.show.filter.xml.ex;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.util.UnitConverter;

import java.io.IOException;

/**
 * Writes the parts of a table (a:tbl) that the slide's shape exporter leaves to it: the table's
 * fill, its grid and its rows of cells with their text and cell properties.
 */
final class TableExportContext {

	static final String A = PresentationPartWriter.A;

	final Slide slide;

	final XmlWriter xmlWriter;

	final DrawingMLContext drawingContext;

	/**
	 * The slide's relationships, which cell text writes into.
	 */
	final RelationSet relations;

	TableExportContext(Slide slide, XmlWriter xmlWriter, DrawingMLContext drawingContext, RelationSet relations) {
		this.slide = slide;
		this.xmlWriter = xmlWriter;
		this.drawingContext = drawingContext;
		this.relations = relations;
	}

	/** the fill of the table or a cell, where it has one of its own (not the style's) */
	void writeTableFill(ShowTableShape table, TableFillContext fill) throws IOException {
		// Nothing is written without a fill or fill type. Fill types other than no fill and solid
		// fill, and a solid fill without a colour, write nothing either.
		if (fill == null || fill.fillType == null) {
			return;
		}
		if (fill.fillType == TableFillContext.FillType.NoFill) {
			xmlWriter.startTag(A, "noFill");
			xmlWriter.endTag();
		} else if (fill.fillType == TableFillContext.FillType.SolidFill && fill.firstColor != null) {
			xmlWriter.startTag(A, "solidFill");
			// The colour is turned into DrawingML and written as raw markup.
			xmlWriter.writeRaw(ThemeXmlWriter.toColorXml(TextBodyWriter.toDrawingMLColor(fill.firstColor)));
			xmlWriter.endTag();
		}
	}

	/** the grid: each column's width */
	void writeTableGrid(ShowTableShape table) throws IOException {
		xmlWriter.startTag(A, "tblGrid");
		for (Object column : table.tableGrid.getGridColumnList()) {
			xmlWriter.startTag(A, "gridCol");
			// A column without a width is written as 0 through emu.
			xmlWriter.writeAttribute("w", emu(((TableGridColumn) column).getWidth()));
			xmlWriter.endTag();
		}
		xmlWriter.endTag();
	}

	/** the rows: each row's height and its cells */
	void writeTableRows(ShowTableShape table) throws IOException {
		for (Object element : table.getTableRowList()) {
			TableRow row = (TableRow) element;
			xmlWriter.startTag(A, "tr");
			xmlWriter.writeAttribute("h", emu(row.getRowHeight()));
			for (Object cell : row.getTableCellList()) {
				writeCell(table, (TableCell) cell);
			}
			xmlWriter.endTag();
		}
	}

	private void writeCell(ShowTableShape table, TableCell cell) throws IOException {
		xmlWriter.startTag(A, "tc");
		// gridSpan is written only when the cell spans more than one column.
		if (cell.getGridSpan() != null && cell.getGridSpan().intValue() > 1) {
			xmlWriter.writeAttribute("gridSpan", String.valueOf(cell.getGridSpan()));
		}
		if (cell.isRowSpan()) {
			xmlWriter.writeAttribute("rowSpan", String.valueOf(cell.getRowSpan()));
		}
		if (cell.isHorizontalMerge()) {
			xmlWriter.writeAttribute("hMerge", "1");
		}
		if (cell.isVerticalMerge()) {
			xmlWriter.writeAttribute("vMerge", "1");
		}
		xmlWriter.startTag(A, "txBody");
		TextBodyWriter.writeTextBody(xmlWriter, relations, cell.getTextBody() == null ? null : cell.getTextBody().doc, null,
			drawingContext);
		xmlWriter.endTag();
		TableCellProperties properties = cell.getTableCellProperties();
		// tcPr is always written, and stays empty when the cell has no properties.
		xmlWriter.startTag(A, "tcPr");
		if (properties != null) {
			// Each margin is written only when it is set.
			writeMargin("marL", properties.getLeftMargin());
			writeMargin("marR", properties.getRightMargin());
			writeMargin("marT", properties.getTopMargin());
			writeMargin("marB", properties.getBottomMargin());
			int anchor = properties.getAnchor();
			if (anchor != 0) {
				// An anchor of 0 writes nothing, 1 gives ctr, and any other value gives b.
				xmlWriter.writeAttribute("anchor", anchor == 1 ? "ctr" : "b");
			}
			if (properties.getAnchorCenter()) {
				xmlWriter.writeAttribute("anchorCtr", "1");
			}
			// The fill comes after the attributes, since it is a child element of tcPr.
			writeTableFill(table, properties.getFillContext());
		}
		xmlWriter.endTag();
		xmlWriter.endTag();
	}

	private void writeMargin(String name, STCoordinate margin) throws IOException {
		if (margin != null) {
			xmlWriter.writeAttribute(name, emu(margin));
		}
	}

	/** a length of the model (twips) in EMU */
	private static String emu(STCoordinate twips) {
		// A null length is written as 0.
		return String.valueOf(twips == null ? 0 : UnitConverter.convert(twips.getValue().intValue(), 2, 3));
	}
}
