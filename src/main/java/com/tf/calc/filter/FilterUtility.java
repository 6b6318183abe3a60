/*
 * Shared helpers for the spreadsheet filters: the save scope, bringing pivot caches and tables up
 * to date after a load, and the codes and file extensions the writers use for pictures and shapes.
 */
package com.tf.calc.filter;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;

/**
 * Helpers the spreadsheet filters share.
 */
public final class FilterUtility {

	/**
	 * The part of a book a save of it writes, as FileFilterContext.index gives it to the writers:
	 * the whole book (0); an export of one sheet (1) or of a selection (2) sets its own.
	 */
	public static int getScope(com.tf.calc.doc.CalcDocument _book) {
		// The book is not looked at; every call gives 0, the whole book.
		return 0;
	}

	/**
	 * The pivot caches' fields and records are read: a cache the file marks as to be read again
	 * from its source (invalid, 0x02: so the program's writer marks each cache it saves; or to
	 * refresh on load, 0x04) takes its records from the book's cells, and every pivot table of
	 * the book sums its cache anew.
	 */
	public static void syncWithModel(com.tf.calc.doc.CalcDocument book) {
		// Caches are updated first, so the tables computed below sum the refreshed records; a
		// cache with neither bit 0x02 in its flags nor refresh on load is left as read.
		for (com.tf.calc.doc.pivot.PivotCache cache : book.pivotCaches) {
			if ((cache.flags & 0x02) != 0 || cache.isRefreshOnLoad()) {
				cache.applyUpdate(new com.tf.calc.doc.pivot.PivotCacheUpdate());
			}
		}
		for (int i = 0; i < book.getSheetCount(); i++) {
			for (com.tf.calc.doc.pivot.PivotTableModel table : book.getSheet(i).pivotTables) {
				table.compute();
			}
		}
	}


	private FilterUtility() {
	}

	/**
	 * The file extension of a picture of the drawing's type (TFPicture.type): "png", "jpeg" ...;
	 * "bin" for a type it does not know.
	 */
	public static String getImageExt(int type) {
		switch (type) {
		case 0:
			return "gif";
		case 1:
			return "jpeg";
		case 2:
		case 5:
			return "wmf";
		case 3:
		case 6:
			return "bmp";
		case 4:
			return "png";
		case 7:
			return "emf";
		case 8:
		case 10:
			return "pict";
		case 9:
			return "tiff";
		case 11:
			return "wmz";
		case 12:
			return "emz";
		// Negative or unlisted types fall to bin.
		default:
			return "bin";
		}
	}
	/**
	 * The object type an .xls OBJ record gives the shape: 0 group, 1 line, 2 rectangle, 3 oval,
	 * 4 arc, 5 chart, 6 text box, 8 picture, 9 free form, 25 cell comment, 30 any other drawing.
	 */
	public static byte convertToObjType(IShape shape) {
		// The checks run in order, so a group is 0 even if it has an owner cell, and a cell
		// comment is 25 before chart or shape type is looked at; a host control without a chart
		// falls through to its shape type.
		if (shape instanceof GroupShape) {
			return 0;
		}
		if (shape.get(IShape.OWNER_CELL) != null) {
			return 25;
		}
		if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).hasChart()) {
			return 5;
		}
		switch (shape.getShapeType()) {
		case 20:
		case 32:
			return 1;
		case 1:
			return 2;
		case 3:
			return 3;
		case 19:
			return 4;
		case 202:
			return 6;
		case 75:
			return 8;
		case 0:
			return 9;
		default:
			return 30;
		}
	}
}
