/*
 * Looks up a table's style through the presentation's shared style list, creating and caching a
 * built-in style on first use. It then walks every cell, merges the font attributes of the regions
 * that cell falls in, and installs them as the table style of the cell's text document. applyStyle
 * flips one TableProperties option and then re-applies the whole table, so the options and the
 * text formatting stay in step.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.FillUtil;

import java.util.ArrayList;

/**
 * Puts a table's style to work: finds the style the table names, tells which of the style's
 * regions each cell lies in (by the table's first row, banded rows ... options), and gives each
 * cell's text the character formatting of its regions.
 */
public final class TableStyleHandler {

	/** the table options a style is applied by */
	public enum TableStyleType {
		First_Row, Last_Row, First_Column, Last_Column, Row_Banding, Column_Banding
	}

	private TableStyleHandler() {
	}

	/**
	 * the style the table names, kept in its presentation's list (made there when first asked
	 * for); a style the presentation defines itself is not kept, and such a table takes the
	 * presentation's default style
	 */
	public static DefaultTableStyle getTableStyle(ShowTableShape table) {
		// The container is cast to Slide, so the table must sit on a slide here. The slide's
		// document holds the shared style list.
		Slide slide = (Slide) table.getContainer();
		ShowDoc doc = slide.doc;
		TableStyleList list = doc.getTableStyles();
		TableStyleID id = table.getTableProperties().getTableStyleId();
		// A missing id, or an id that names no built-in style, falls back to the list's default
		// built-in id. The cache key is therefore always a catalogue constant, never a custom
		// identifier.
		TableStyleIDList builtIn = id != null && id.getTableStyleID() != null ? id.getTableStyleID() : list.defaultTableStyleID;
		DefaultTableStyle style = list.getTableStyle(builtIn);
		if (style == null) {
			// The style is built on the first request, with the master found for this slide, and
			// stored under the built-in id. Later calls for the same id return the stored object
			// instead of building it again.
			style = TableStyleFactory.createTableStyle(TableStyleHandler.class.getClassLoader(), builtIn,
				FillUtil.findMaster(doc, slide));
			list.addTableStyle(builtIn, style);
		}
		return style;
	}

	/** turns the option of the table on or off, and applies the style again */
	public static void applyStyle(ShowTableShape table, TableStyleType type) {
		TableProperties properties = table.getTableProperties();
		switch (type) {
		case First_Row:
			properties.setFirstRow(!properties.isFirstRow());
			break;
		case Last_Row:
			properties.setLastRow(!properties.isLastRow());
			break;
		case First_Column:
			properties.setFirstColumn(!properties.isFirstColumn());
			break;
		case Last_Column:
			properties.setLastColumn(!properties.isLastColumn());
			break;
		case Row_Banding:
			properties.setBandedRows(!properties.isBandedRows());
			break;
		default:
			properties.setBandedColumns(!properties.isBandedColumns());
			break;
		}
		// Every cell is re-done, because one option changes which regions many cells fall in. For
		// example, turning First_Row on shifts every row band down by one.
		applyAllStyle(table);
	}

	/** gives each cell's text the character formatting of the style's regions it lies in */
	public static void applyAllStyle(ShowTableShape table) {
		DefaultTableStyle style = getTableStyle(table);
		for (int row = 0; row < table.getRowSize(); row++) {
			for (int column = 0; column < table.getColumnSize(); column++) {
				TableCell cell = table.getCell(row, column);
				// Cells without a text document have nothing to format and are skipped.
				if (cell == null || cell.getTextBody() == null || cell.getTextBody().doc == null) {
					continue;
				}
				// This set starts empty for each cell. Each region's font attributes are added in
				// the order getRegions returns, Whole_Table first and First_Row last.
				SimpleAttributeSet text = new SimpleAttributeSet();
				for (TableStyleElement element : getRegions(table, row, column)) {
					if (style.hasFontStyleContext(element)) {
						text.addAttributes(style.getFontStyleContext(element));
					}
				}
				// The same merged attributes are placed at all nine levels, named by
				// DefaultTableStyle.getLevelName, so text at any indent level looks the same. A
				// fresh context for each cell keeps cells independent of each other.
				MasterStyleContext levels = new MasterStyleContext("table");
				for (int level = 0; level < 9; level++) {
					levels.putStyle(DefaultTableStyle.getLevelName(level), new MasterTextStyle(text));
				}
				DefaultStyledDocument doc = cell.getTextBody().doc;
				// This replaces the document's previous table style as a whole, so formatting from
				// a region the cell no longer lies in is dropped.
				doc.tableStyle = levels;
			}
		}
	}

	/**
	 * the style's regions the cell lies in, by the table's options, in the order they apply (later
	 * over earlier): the whole table, its band of rows and of columns (counted after a first row
	 * or column), last and first column, last and first row
	 */
	public static ArrayList<TableStyleElement> getRegions(ShowTableShape table, int row, int column) {
		TableProperties properties = table.getTableProperties();
		ArrayList<TableStyleElement> regions = new ArrayList<TableStyleElement>();
		regions.add(TableStyleElement.Whole_Table);
		if (properties.isBandedRows()) {
			// Bands are counted after the first row when that option is on. With First_Row on, row
			// 0 gets no band, row 1 is band 1, row 2 is band 2 and row 3 is band 1 again. With it
			// off, row 0 is band 1.
			int band = row - (properties.isFirstRow() ? 1 : 0);
			if (band >= 0) {
				regions.add(band % 2 == 0 ? TableStyleElement.Band_1_Horizontal : TableStyleElement.Band_2_Horizontal);
			}
		}
		if (properties.isBandedColumns()) {
			int band = column - (properties.isFirstColumn() ? 1 : 0);
			if (band >= 0) {
				regions.add(band % 2 == 0 ? TableStyleElement.Band_1_Vertical : TableStyleElement.Band_2_Vertical);
			}
		}
		// The last column and last row are tested against the current size, so they follow the
		// table as it grows or shrinks.
		if (properties.isLastColumn() && column == table.getColumnSize() - 1) {
			regions.add(TableStyleElement.Last_Colume);
		}
		if (properties.isFirstColumn() && column == 0) {
			regions.add(TableStyleElement.First_Colume);
		}
		if (properties.isLastRow() && row == table.getRowSize() - 1) {
			regions.add(TableStyleElement.Last_Row);
		}
		if (properties.isFirstRow() && row == 0) {
			regions.add(TableStyleElement.First_Row);
		}
		return regions;
	}
}
