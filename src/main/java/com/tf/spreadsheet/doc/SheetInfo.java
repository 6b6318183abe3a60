package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A book that references point into: this book itself (local), the add-in functions (addIn), a
 * macro sheet or a linked book, with the names of its sheets, its external names and the values
 * of its cells the file cached.
 */
public class SheetInfo {

	public boolean local;
	public boolean deleted;
	public String fileName;
	public final List<String> sheetNames = new ArrayList<String>();
	public boolean addIn;
	public boolean macroSheet;
	private ExternNameList externNames;
	/** the cached values of the linked book's cells by cachedKey(sheet, row, column) */
	public final Map<Long, Object> cachedCells = new HashMap<Long, Object>();
	/** the sheets of cached values made so far, by the link's sheet index */
	public final Map<Integer, SpreadsheetSheet> cachedSheets = new HashMap<Integer, SpreadsheetSheet>();

	public SheetInfo(boolean _local, String _fileName) {
		local = _local;
		fileName = _fileName;
	}

	public final boolean isDeleted() {
		return deleted;
	}

	/**
	 * The linked book's path as its encoding gives it: type 1 from a drive letter ('@' for a
	 * network share), 2 from the root of the drive, -1 relative; folders joined by \u0003. A path
	 * without the encoding's leading 0x01 (as .xlsx links name it) is kept as it is.
	 */
	public final ExternalReference getTarget() {
		String path = fileName == null ? "" : fileName;
		int type = -1;
		if (path.length() > 0 && path.charAt(0) == 0x01) {
			path = path.substring(1);
			if (path.length() > 0 && (path.charAt(0) == 0x01 || path.charAt(0) == 0x02)) {
				type = path.charAt(0);
				path = path.substring(1);
			}
		}
		return new ExternalReference(path, sheetNames.toArray(new String[0]), sheetNames.size(), type);
	}

	public final boolean isExternal() {
		return !local;
	}

	public final String getName() {
		return fileName;
	}

	/** The name of the linked book's sheet, null past its last. */
	public final String getSheetName(int _index) {
		return _index >= 0 && _index < sheetNames.size() ? sheetNames.get(_index) : null;
	}

	/** the linked book's external names; null when it has none */
	public final ExternNameList getExternNames() {
		return externNames;
	}

	public final void setExternNames(ExternNameList _names) {
		externNames = _names;
	}

	public static long cachedKey(int _sheet, int _row, int _col) {
		return ((long) _sheet << 40) | ((long) _row << 16) | _col;
	}

	/**
	 * The cached values of sheet _sheet of the link as a sheet of _book (which may be null);
	 * null when the file cached none. Values are a Double, String, Boolean or an Integer error
	 * byte.
	 */
	public final SpreadsheetSheet getCachedSheet(int _sheet, Workbook2 _book) {
		SpreadsheetSheet sheet = cachedSheets.get(Integer.valueOf(_sheet));
		if (sheet != null) {
			return sheet;
		}
		for (Map.Entry<Long, Object> e : cachedCells.entrySet()) {
			long key = e.getKey().longValue();
			if ((int) (key >> 40) != _sheet) {
				continue;
			}
			if (sheet == null) {
				sheet = new SpreadsheetSheet(_book, _sheet < sheetNames.size() ? sheetNames.get(_sheet) : null);
			}
			CVCell cell = sheet.getOrCreateCell((int) ((key >> 16) & 0xFFFFFF), (int) (key & 0xFFFF));
			Object value = e.getValue();
			if (value instanceof Number && !(value instanceof Integer)) {
				cell.setNumber(((Number) value).doubleValue());
			} else if (value instanceof String) {
				cell.setText((String) value);
			} else if (value instanceof Boolean) {
				cell.setBoolean(((Boolean) value).booleanValue());
			} else if (value instanceof Integer) {
				cell.setError(((Integer) value).byteValue());
			}
		}
		if (sheet != null) {
			cachedSheets.put(Integer.valueOf(_sheet), sheet);
		}
		return sheet;
	}
}
