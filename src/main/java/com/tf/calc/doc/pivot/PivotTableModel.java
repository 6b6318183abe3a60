package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pivot table: the cache it reads, the fields down its rows and across its columns, and the
 * data fields it summarizes for each combination of row and column items, with totals.
 */
public class PivotTableModel {

	public String name;
	public final PivotCache cache;
	public final List<Integer> rowFields = new ArrayList<Integer>();
	public final List<Integer> columnFields = new ArrayList<Integer>();
	public final List<PivotDataField> dataFields = new ArrayList<PivotDataField>();

	private Map<List<Object>, double[][]> cells;

	public PivotTableModel(String _name, PivotCache _cache) {
		name = _name;
		cache = _cache;
	}

	public final void addRowField(int _field) {
		rowFields.add(Integer.valueOf(_field));
		cells = null;
	}

	public final void addColumnField(int _field) {
		columnFields.add(Integer.valueOf(_field));
		cells = null;
	}

	public final PivotDataField addDataField(int _field, int _function) {
		PivotDataField d = new PivotDataField(cache, _field, _function);
		dataFields.add(d);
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
			List<Object> rowKey = key(r, rowFields);
			List<Object> colKey = key(r, columnFields);
			List<List<Object>> targets = Arrays.asList(pair(rowKey, colKey), pair(rowKey, null), pair(null, colKey), pair(null, null));
			for (List<Object> target : targets) {
				double[][] acc = cells.get(target);
				if (acc == null) {
					acc = new double[dataFields.size()][];
					for (int d = 0; d < acc.length; d++) {
						acc[d] = new double[] { 0, 0, -Double.MAX_VALUE, Double.MAX_VALUE, 0 };
					}
					cells.put(target, acc);
				}
				for (int d = 0; d < dataFields.size(); d++) {
					Object v = cache.getValue(r, dataFields.get(d).field);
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
		double[][] acc = cells.get(pair(_rowItems, _columnItems));
		if (acc == null) {
			return null;
		}
		double[] a = acc[_dataField];
		switch (dataFields.get(_dataField).function) {
		case PivotDataField.COUNT:
			return Double.valueOf(a[4]);
		case PivotDataField.AVERAGE:
			return a[1] == 0 ? null : Double.valueOf(a[0] / a[1]);
		case PivotDataField.MAX:
			return a[1] == 0 ? Double.valueOf(0) : Double.valueOf(a[2]);
		case PivotDataField.MIN:
			return a[1] == 0 ? Double.valueOf(0) : Double.valueOf(a[3]);
		default:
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
