/*
 * Builds a pivot table from a cache and computes its summaries. The add*Field methods record each
 * field on its axis, set the field's axis bit and drop the cached summaries. compute makes one
 * pass over the cache records and fills an accumulator for every row/column key combination, for
 * each row or column key alone, and for the whole table. getRowItems, getColumnItems and getValue
 * rebuild the summaries lazily when they have been dropped, and PivotLocation reads the item lists
 * to size the layout.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pivot table: the cache it reads, where it stands, its fields (one per cache field), the
 * fields down its rows, across its columns and on its pages, and the data fields it summarizes
 * for each combination of row and column items, with totals.
 */
public class PivotTableModel {

	public String name;
	public final PivotCache cache;
	public final CalcSheet sheet;
	/**
	 * Built with this table, so its layout methods read this table's axes and options.
	 */
	public final PivotLocation location;
	public final PivotTableOptions options = new PivotTableOptions();
	/** SXVIEW's axis of the data fields */
	public byte dataType;
	public final PivotLineItemList rowAxis = new PivotLineItemList();
	public final PivotColumnAxis columnAxis = new PivotColumnAxis();
	public final PivotPageFieldList pageFields = new PivotPageFieldList();
	public final PivotDataFieldList dataFieldList = new PivotDataFieldList();
	/** the cells of the page fields above the table */
	public final PivotArea pageFieldArea = new PivotArea(this);

	private final List<PivotField> fields = new ArrayList<PivotField>();
	/** the caption of the data fields' header (SXVIEW's data name) */
	private String dataCaption;
	/**
	 * Keyed by pair(rowItems, columnItems), where null stands for the total over that axis. Each
	 * value holds one accumulator per data field: [sum of numbers, count of numbers, max, min,
	 * count of non-blank values]. Null means not computed yet.
	 */
	private Map<List<Object>, double[][]> cells;

	/**
	 * @param _range where the table starts
	 * @param _createFields gives the table a field for each cache field; a reader adds them itself
	 */
	public PivotTableModel(PivotCache _cache, CellRange _range, CalcSheet _sheet, String _name, boolean _createFields) {
		cache = _cache;
		location = new PivotLocation(_range, this);
		sheet = _sheet;
		name = _name;
		// Adds one table field per cache field, titled with the cache field's name and in the same
		// order, so table field i matches cache field i.
		for (int i = 0; _createFields && i < _cache.getFieldCount(); i++) {
			PivotField field = new PivotField();
			field.title = _cache.getField(i).name;
			fields.add(field);
		}
	}

	public PivotTableModel(String _name, PivotCache _cache) {
		this(_cache, null, null, _name, true);
	}

	public final void addField(PivotField _field) {
		fields.add(_field);
	}

	public final PivotField getField(int _index) {
		return fields.get(_index);
	}

	public final int getFieldCount() {
		return fields.size();
	}

	public final void setAutoFormat(String _caption) {
		dataCaption = _caption;
	}

	public final String getDataCaption() {
		return dataCaption;
	}

	public final void addRowField(int _field) {
		rowAxis.addField(_field);
		// Requires a table field at that index. The bit is ORed in, so the field keeps any data
		// bit it already has.
		fields.get(_field).axis |= 1;
		// The accumulators are sized and keyed by the current axes and data fields, so they are
		// dropped and rebuilt on the next read.
		cells = null;
	}

	public final void addColumnField(int _field) {
		columnAxis.addField(_field);
		fields.get(_field).axis |= 2;
		cells = null;
	}

	public final PivotDataField addDataField(int _field, int _function) {
		PivotDataField d = new PivotDataField(cache, _field, _function);
		dataFieldList.add(d);
		fields.get(_field).axis |= 8;
		// Needed because the accumulators hold one slot per data field; kept as they were, they
		// would have no slot for the new field.
		cells = null;
		return d;
	}

	/**
	 * Goes through the records once, gathering for each data field the sum, count, max and min
	 * of every row/column item combination, of each row and column alone, and of all.
	 */
	public final void compute() {
		cells = new LinkedHashMap<List<Object>, double[][]>();
		for (int r = 0; r < cache.getRecordCount(); r++) {
			List<Object> rowKey = key(r, rowAxis.fields);
			List<Object> colKey = key(r, columnAxis.fields);
			// Every record feeds four keys: its cell, its row total, its column total and the
			// grand total. An axis without fields gives the empty list, not null, so its single
			// combination is [].
			List<List<Object>> targets = Arrays.asList(pair(rowKey, colKey), pair(rowKey, null), pair(null, colKey), pair(null, null));
			for (List<Object> target : targets) {
				double[][] acc = cells.get(target);
				if (acc == null) {
					acc = new double[dataFieldList.size()][];
					for (int d = 0; d < acc.length; d++) {
						// Max starts at -MAX_VALUE and min at MAX_VALUE, so the first number
						// replaces both.
						acc[d] = new double[] { 0, 0, -Double.MAX_VALUE, Double.MAX_VALUE, 0 };
					}
					cells.put(target, acc);
				}
				for (int d = 0; d < dataFieldList.size(); d++) {
					// Blanks count for nothing; any other value counts toward slot 4, and only
					// Doubles reach the numeric slots. Values 3, "x", null, 5 give sum 8, number
					// count 2, max 5, min 3 and non-blank count 3.
					Object v = cache.getValue(r, dataFieldList.get(d).fieldIndex);
					double[] a = acc[d];
					if (v != null) {
						a[4]++;
					}
					if (v instanceof Double) {
						double x = ((Double) v).doubleValue();
						a[0] += x;
						a[1]++;
						a[2] = Math.max(a[2], x);
						a[3] = Math.min(a[3], x);
					}
				}
			}
		}
	}

	/**
	 * Builds the key from the cache values of the given fields, in axis order; two records with
	 * equal values give equal lists, so they share a key.
	 */
	private List<Object> key(int _record, List<Integer> _fields) {
		List<Object> k = new ArrayList<Object>();
		for (Integer f : _fields) {
			k.add(cache.getValue(_record, f.intValue()));
		}
		return k;
	}

	private static List<Object> pair(List<Object> _row, List<Object> _col) {
		List<Object> p = new ArrayList<Object>(2);
		p.add(_row);
		p.add(_col);
		return p;
	}

	/**
	 * The row item combinations in the order they first appear in the records.
	 */
	public final List<List<Object>> getRowItems() {
		// Calls compute first when the summaries were dropped.
		return axisItems(0);
	}

	public final List<List<Object>> getColumnItems() {
		return axisItems(1);
	}

	@SuppressWarnings("unchecked")
	private List<List<Object>> axisItems(int _axis) {
		if (cells == null) {
			compute();
		}
		List<List<Object>> items = new ArrayList<List<Object>>();
		for (List<Object> k : cells.keySet()) {
			List<Object> item = (List<Object>) k.get(_axis);
			// Only keys whose other side is null are taken, which are the per-row or per-column
			// totals. The map keeps insertion order, so items come in the order of first
			// appearance.
			if (item != null && k.get(1 - _axis) == null && !items.contains(item)) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * The summary of the data field for the row and column items; null items mean the total
	 * over that axis. Null when no record has those items. SUM and AVERAGE take numbers only;
	 * COUNT counts every non-blank value.
	 */
	public final Double getValue(List<Object> _rowItems, List<Object> _columnItems, int _dataField) {
		if (cells == null) {
			compute();
		}
		// The lookup matches by list contents, so callers pass item lists built like key's, or
		// null for a total.
		double[][] acc = cells.get(pair(_rowItems, _columnItems));
		if (acc == null) {
			return null;
		}
		double[] a = acc[_dataField];
		switch (dataFieldList.get(_dataField).aggregation) {
		case PivotDataField.COUNT:
			return Double.valueOf(a[4]);
		case PivotDataField.AVERAGE:
			// AVERAGE is null when no numbers were seen; with sum 8 over 2 numbers it gives 4.
			return a[1] == 0 ? null : Double.valueOf(a[0] / a[1]);
		case PivotDataField.MAX:
			// MAX and MIN give 0, not null, when no numbers were seen, so the sentinel starting
			// values never escape.
			return a[1] == 0 ? Double.valueOf(0) : Double.valueOf(a[2]);
		case PivotDataField.MIN:
			return a[1] == 0 ? Double.valueOf(0) : Double.valueOf(a[3]);
		default:
			// Every other aggregation, SUM included, gives the sum of the numbers.
			return Double.valueOf(a[0]);
		}
	}

	/**
	 * The grand total of the data field.
	 */
	public final Double getGrandTotal(int _dataField) {
		return getValue(null, null, _dataField);
	}
}
