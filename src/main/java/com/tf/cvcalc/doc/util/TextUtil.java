/*
 * Text helpers for cells: detecting wildcards, collecting cell coordinates from a CellTable,
 * building tab-separated text from a range, trimming spaces, and classifying a string as a URL, an
 * absolute address or a file path by its prefix.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellCoord;
import com.tf.cvcalc.doc.CellTable;
import com.tf.cvcalc.doc.PointList;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;

import java.util.List;
import java.util.Locale;

public final class TextUtil {

	private final static Locale[] KOREAN_LOCALES = new Locale[] { Locale.KOREA, Locale.KOREAN };

	public static boolean containsWildcard(String str) {
		return (str.indexOf("*") >= 0) || (str.indexOf("?") >= 0);
	}

	public static PointList collectCellRefs(CellTable cellTable) {
		PointList list = new PointList();

		// Groups are numbered from 1 up to groupCount inclusive.
		int firstGroup = 1;
		int lastGroup = cellTable.groupCount;
		if (lastGroup > 0) {
			for (int group = firstGroup; group <= cellTable.groupCount; group++) {
				// coordinate vector of a group spans.
				List coordV = cellTable.getGroup(group);

				for (int i = 0; i < coordV.size(); i++) {
					CellCoord coord = (CellCoord) coordV.get(i);
					if (coord.level > 7) { //Cell만 후보로 선정하라.
						continue;
					}
					// When the array is full it grows to half its length plus one more slot, so 10
					// slots become 16; size counts the slots in use.
					if (list.size > list.points.length - 1) {
						CellCoord[] newArray = new CellCoord[(list.points.length * 3 / 2) + 1];
						System.arraycopy(list.points, 0, newArray, 0, list.points.length);
						list.points = newArray;
					}
					list.points[list.size++] = coord;
				}
			}
		}

		return list;
	}

	/**
	 * The shown texts of the range's cells: a tab between the cells of a row, a line break after
	 * each row but the last.
	 */
	public static String getText(SheetModel sheet, CellRange range) {
		// Unlike getRangeText, hidden cells are included and the range is not clipped to the
		// sheet; for example, a 2x2 range gives "a\tb\nc\td".
		StringBuilder text = new StringBuilder();
		for (int r = range.firstRow; r <= range.lastRow; r++) {
			if (r > range.firstRow) {
				text.append('\n');
			}
			for (int c = range.firstCol; c <= range.lastCol; c++) {
				if (c > range.firstCol) {
					text.append('\t');
				}
				text.append(sheet.getCellText(r, c));
			}
		}
		return text.toString();
	}

	public final static String trimSpaces(String input) {
		String trimmed;
		if (input != null) {
			// trim is only called when a space sits at either end, so "\tx" is kept as is while
			// "\tx " becomes "x"; null is returned unchanged.
			if (input.startsWith(" ") || input.endsWith(" ")) {
				trimmed = input.trim();
			} else {
				trimmed = input;
			}
		} else {
			trimmed = input;
		}
		return trimmed;
	}

	public final static boolean isUrl(String cellDataStr) {
		boolean isUrl = false;

		cellDataStr = cellDataStr.toLowerCase();

		// The test uses the lowercased prefix, so "HTTP" and "httpfoo" both match; a colon at
		// index 1, as in "c:\a.txt", also counts.
		if (cellDataStr.startsWith("http") || cellDataStr.startsWith("ftp")
					|| cellDataStr.startsWith("telnet") || cellDataStr.startsWith("mailto")
					|| cellDataStr.startsWith("file") || cellDataStr.startsWith("\\\\")
					|| cellDataStr.indexOf(":") == 1) {
			isUrl = true;
		}
		return isUrl;
	}

	/**
	 * True when the address does not depend on where the book lies: a UNC or root path, a path
	 * from a drive ("c:\\...") or an address with a scheme ("http:", "mailto:").
	 */
	public final static boolean isAbsolute(String address) {
		if (address.startsWith("\\") || address.startsWith("/")) {
			return true;
		}
		int colon = address.indexOf(':');
		if (colon < 1) {
			return false;
		}
		// Every character before the colon must be a letter, and after the first one it may also
		// be a digit, '+', '-' or '.'. So "c:" and "mailto:" pass, while "1a:", a leading colon or
		// no colon at all fail.
		for (int i = 0; i < colon; i++) {
			char c = address.charAt(i);
			if (!Character.isLetter(c) && (i == 0 || !(Character.isDigit(c) || c == '+' || c == '-' || c == '.'))) {
				return false;
			}
		}
		return true;
	}

	public final static boolean isFilePath(String cellDataStr) {
		boolean isFilePath = false;

		String fileSeperator = System.getProperty("file.separator", "\\");
		cellDataStr = cellDataStr.toLowerCase();

		// The checks run in order: a network scheme prefix gives true, a "\\" prefix or a colon at
		// index 1 gives false, and otherwise any occurrence of the system file separator
		// (backslash if the property is unset) gives true.
		if (cellDataStr.startsWith("http") || cellDataStr.startsWith("ftp")
					|| cellDataStr.startsWith("telnet") || cellDataStr.startsWith("mailto")) {
			isFilePath = true;
		} else if (cellDataStr.startsWith("\\\\")) {
			isFilePath = false;
		} else if (cellDataStr.indexOf(":") == 1) {
			isFilePath = false;
		} else if (cellDataStr.indexOf(fileSeperator) != -1) {
			isFilePath = true;
		}

		return isFilePath;
	}

	/**
	 * 선택 된 셀들의 text를 탭을 기준으로 생성하여 반환.
	 */
	public final static String getRangeText(SheetModel sheet, com.tf.spreadsheet.doc.CellRange param) {
		int startR = param.firstRow;
		int endR = param.lastRow;
		int startC = param.firstCol;
		int endC = param.lastCol;

		// The end is clipped to the sheet's max row and column. Hidden cells give empty text but
		// still get their tab, so a row of a, a hidden cell and c gives "a\t\tc".
		endR = Math.min(endR, sheet.getMaxRow());
		endC = Math.min(endC, sheet.getMaxColumn());
		final StringBuffer sb = new StringBuffer();
		for (int i = startR; i <= endR; i++) {
			for (int j = startC; j <= endC; j++) {
				String text = "";
				if (!sheet.isCellHidden(i, j)) {
					text = sheet.getCellText(i, j);
					if (text.compareTo("") != 0) {
						sb.append(text);
					}
				}
				if (j != endC) {
					sb.append("\t");
				}
			}
			if (i < endR) sb.append("\n");
		}
		return sb.toString();

	}
}
