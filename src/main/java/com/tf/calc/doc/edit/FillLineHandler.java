/*
 * Fills one line in two passes. The first pass splits the source values into runs of equal series
 * items, gives each cell of a run a step for each repeat of the source, and marks it as a series.
 * The second pass walks the output positions and reuses source value i mod n. Past the first copy
 * of the source it adds that value's step times the number of full repeats. numberStart and
 * numberOf read the whole number that ends a text value, so text numbers use the same arithmetic
 * as plain numbers.
 */
package com.tf.calc.doc.edit;

/**
 * Works out the values an automatic fill writes along one line of cells from the line's source
 * values. Source cells of one kind next to each other (numbers, dates, times, texts ending in a
 * number around the same text) make a series that goes on by its step: the difference from
 * first to last over the cells between (1, 3 goes on 5, 7); a single date goes on by a day, a
 * single time by an hour, a single text number by one, backwards for fills going left or up;
 * a single number, and every other value, is repeated.
 */
public class FillLineHandler {

	/**
	 * This is one hour as a fraction of a day, the step for a lone time.
	 */
	private static final double HOUR = 1.0 / 24;

	/**
	 * The values of the line, one for each step of the fill: the source values first (as they
	 * are), then each step takes the source value at its place in the repeating source, moved
	 * on by its series. Text comes back as a String, a merged value as its own value.
	 *
	 * @param _values the source values in fill order (MergedCellValue, RichTextValue, Double,
	 *            Boolean, ErrorCodes, a formula cell, or null for a blank)
	 * @param _items the fill item of each source value
	 * @param _length the number of steps
	 * @param _copy repeat the source values without series
	 * @param _sourceCells the number of cells of the source strip (each line's series stands on
	 *            its own values)
	 * @param _severalLines the fill has more than one line (as above)
	 * @param _reversed the fill goes left or up
	 */
	public Object[] transform(Object[] _values, FillItem[] _items, int _length, boolean _copy, int _sourceCells,
			boolean _severalLines, boolean _reversed) {
		Object[] result = new Object[_length];
		int n = _values.length;
		// With no source values, the result is an array of nulls of the requested length.
		if (n == 0) {
			return result;
		}
		double[] steps = new double[n];
		boolean[] series = new boolean[n];
		for (int start = 0; start < n;) {
			int end = start;
			// A run grows only while the next item equals the first by kind and key. "Week 1",
			// "Week 2", "Day 3" therefore split into a run of two and a run of one.
			while (end + 1 < n && isSeries(_items[start]) && _items[end + 1].equals(_items[start])) {
				end++;
			}
			if (isSeries(_items[start])) {
				double step;
				if (end > start) {
					// Only the first and last values count. 1, 3 give (3 - 1) / 1 = 2, and 2, 4, 9
					// give (9 - 2) / 2 = 3.5.
					step = (numberOf(_values[end], _items[end]) - numberOf(_values[start], _items[start])) / (end - start);
				} else {
					step = singleStep(_items[start].type);
				}
				// A single number gets step 0 from singleStep and stays unmarked, so it repeats. A
				// run of equal numbers is still marked, with step 0.
				if (end > start || step != 0) {
					// With source 1, 3 and step 2, each cell moves 4 per repeat, giving 1, 3, 5,
					// 7, 9, 11. _reversed negates only a lone cell's step, because a run's step
					// already carries its own sign.
					for (int j = start; j <= end; j++) {
						series[j] = true;
						// the run of k cells moves on by k steps each time the source repeats
						steps[j] = end > start ? step * (end - start + 1) : (_reversed ? -step : step);
					}
				}
			}
			start = end + 1;
		}
		for (int i = 0; i < _length; i++) {
			// j cycles through the source, and i / n counts the completed repeats.
			int j = i % n;
			Object v = plain(_values[j]);
			// Positions inside the first copy of the source (i < n) always keep the source value
			// as is, and _copy turns every series off.
			if (i >= n && !_copy && series[j]) {
				double x = numberOf(_values[j], _items[j]) + steps[j] * (i / n);
				if (_items[j].type == FillItem.TEXT_NUMBER) {
					String text = v.toString();
					// The number is cut to a long after the text's prefix. "Week 9" alone at i = 2
					// gives "Week 11", and a fractional step of 4.5 on "Item 1" gives "Item 5".
					v = text.substring(0, numberStart(text)) + (long) x;
				} else {
					v = Double.valueOf(x);
				}
			}
			result[i] = v;
		}
		return result;
	}

	/**
	 * Where the whole number that ends the text begins, -1 when the text ends in no digit or
	 * is only digits.
	 */
	public int numberStart(String _text) {
		int at = _text.length();
		while (at > 0 && Character.isDigit(_text.charAt(at - 1))) {
			at--;
		}
		// "Week 12" gives 5, while "Week" (no digit) and "123" (only digits) both give -1.
		return at == _text.length() || at == 0 ? -1 : at;
	}

	private static boolean isSeries(FillItem _item) {
		int t = _item.type;
		return t == FillItem.NUMBER || t == FillItem.DATE || t == FillItem.TIME || t == FillItem.TEXT_NUMBER;
	}

	private static double singleStep(int _type) {
		switch (_type) {
		case FillItem.DATE:
			return 1;
		case FillItem.TIME:
			return HOUR;
		case FillItem.TEXT_NUMBER:
			return 1;
		default:
			return 0;
		}
	}

	private double numberOf(Object _value, FillItem _item) {
		Object v = plain(_value);
		if (_item.type == FillItem.TEXT_NUMBER) {
			String text = v.toString();
			// An item typed TEXT_NUMBER must hold text that numberStart accepts; otherwise
			// substring receives -1 and throws. More digits than a long holds make parseLong throw
			// NumberFormatException.
			return Long.parseLong(text.substring(numberStart(text)));
		}
		// Other series kinds must hold a Number here, or the cast throws ClassCastException.
		return ((Number) v).doubleValue();
	}

	/**
	 * The value itself: a merged value's own value, a text's String.
	 */
	private static Object plain(Object _value) {
		Object v = _value instanceof MergedCellValue ? ((MergedCellValue) _value).value : _value;
		return v instanceof RichTextValue ? ((RichTextValue) v).text : v;
	}
}
