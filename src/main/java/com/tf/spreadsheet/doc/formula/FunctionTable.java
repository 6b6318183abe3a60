/*
 * Builds three maps once, at class load, keyed by the same function index: name to index, index to
 * name, and index to a function instance. Every entry comes through add, so the three maps always
 * hold the same indexes. FormulaUnparser prints a function token through getName. FutureFunctions
 * compares indexOf against the last index of the binary list to spot newer functions.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.basic.math.ABS;
import com.tf.spreadsheet.doc.func.basic.math.ROUND;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;
import com.tf.spreadsheet.doc.func.basic.statistical.COUNT;
import com.tf.spreadsheet.doc.func.basic.statistical.MAX;
import com.tf.spreadsheet.doc.func.basic.statistical.MIN;
import com.tf.spreadsheet.doc.func.basic.statistical.TREND;
import com.tf.spreadsheet.doc.func.basic.statistical.VAR;
import com.tf.spreadsheet.doc.func.standard.datetime.DATE;
import com.tf.spreadsheet.doc.func.standard.datetime.DAY;
import com.tf.spreadsheet.doc.func.standard.datetime.MONTH;
import com.tf.spreadsheet.doc.func.standard.datetime.NOW;
import com.tf.spreadsheet.doc.func.standard.datetime.TODAY;
import com.tf.spreadsheet.doc.func.standard.datetime.YEAR;
import com.tf.spreadsheet.doc.func.standard.financial.NPV;
import com.tf.spreadsheet.doc.func.standard.financial.PMT;
import com.tf.spreadsheet.doc.func.standard.info.ISNA;
import com.tf.spreadsheet.doc.func.standard.info.ISNONTEXT;
import com.tf.spreadsheet.doc.func.standard.info.ISNUMBER;
import com.tf.spreadsheet.doc.func.standard.info.ISREF;
import com.tf.spreadsheet.doc.func.standard.info.ISTEXT;
import com.tf.spreadsheet.doc.func.standard.info.N;
import com.tf.spreadsheet.doc.func.standard.info.NA;
import com.tf.spreadsheet.doc.func.standard.info.TYPE;
import com.tf.spreadsheet.doc.func.standard.logical.AND;
import com.tf.spreadsheet.doc.func.standard.logical.FALSE;
import com.tf.spreadsheet.doc.func.standard.logical.IF;
import com.tf.spreadsheet.doc.func.standard.logical.IFERROR;
import com.tf.spreadsheet.doc.func.standard.logical.NOT;
import com.tf.spreadsheet.doc.func.standard.logical.OR;
import com.tf.spreadsheet.doc.func.standard.logical.TRUE;
import com.tf.spreadsheet.doc.func.standard.lookup.VLOOKUP;
import com.tf.spreadsheet.doc.func.standard.math.INT;
import com.tf.spreadsheet.doc.func.standard.math.MOD;
import com.tf.spreadsheet.doc.func.standard.math.PI;
import com.tf.spreadsheet.doc.func.standard.math.POWER;
import com.tf.spreadsheet.doc.func.standard.math.ROUNDDOWN;
import com.tf.spreadsheet.doc.func.standard.math.ROUNDUP;
import com.tf.spreadsheet.doc.func.standard.math.SQRT;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;
import com.tf.spreadsheet.doc.func.standard.statistical.COUNTA;
import com.tf.spreadsheet.doc.func.standard.statistical.STDEV;
import com.tf.spreadsheet.doc.func.standard.text.CONCATENATE;
import com.tf.spreadsheet.doc.func.standard.text.LEFT;
import com.tf.spreadsheet.doc.func.standard.text.LEN;
import com.tf.spreadsheet.doc.func.standard.text.LOWER;
import com.tf.spreadsheet.doc.func.standard.text.MID;
import com.tf.spreadsheet.doc.func.standard.text.RIGHT;
import com.tf.spreadsheet.doc.func.standard.text.TRIM;
import com.tf.spreadsheet.doc.func.standard.text.UPPER;

import java.util.HashMap;
import java.util.Locale;

/**
 * The worksheet functions by name and by index. The indexes are the ones the file formats give
 * functions, so a parsed formula names its function by that number.
 */
public final class FunctionTable {

	/**
	 * Keys are the upper-case names given to add; indexOf upper-cases its query, so "sum" finds 4.
	 */
	private static final HashMap<String, Integer> BY_NAME = new HashMap<String, Integer>();
	/**
	 * The reverse of BY_NAME, used to print a token's function name.
	 */
	private static final HashMap<Integer, String> NAMES = new HashMap<Integer, String>();
	/**
	 * One instance per function, made in the static block, so every lookup for an index returns
	 * the same object.
	 */
	private static final HashMap<Integer, BaseFunction> BY_INDEX = new HashMap<Integer, BaseFunction>();

	static {
		// Entries need not be in index order, because getIndexes sorts. An index or name added
		// twice would replace the earlier entry in each map it hits.
		add(0, "COUNT", new COUNT());
		add(1, "IF", new IF());
		add(2, "ISNA", new ISNA());
		add(4, "SUM", new SUM());
		add(5, "AVERAGE", new AVERAGE());
		add(6, "MIN", new MIN());
		add(7, "MAX", new MAX());
		add(10, "NA", new NA());
		add(24, "ABS", new ABS());
		add(27, "ROUND", new ROUND());
		add(32, "LEN", new LEN());
		add(34, "TRUE", new TRUE());
		add(35, "FALSE", new FALSE());
		add(36, "AND", new AND());
		add(37, "OR", new OR());
		add(38, "NOT", new NOT());
		add(86, "TYPE", new TYPE());
		add(105, "ISREF", new ISREF());
		add(127, "ISTEXT", new ISTEXT());
		add(128, "ISNUMBER", new ISNUMBER());
		add(131, "N", new N());
		add(190, "ISNONTEXT", new ISNONTEXT());
		add(336, "CONCATENATE", new CONCATENATE());
		add(46, "VAR", new VAR());
		add(50, "TREND", new TREND());
		add(321, "SUMSQ", new SUMSQ());
		add(11, "NPV", new NPV());
		add(12, "STDEV", new STDEV());
		add(19, "PI", new PI());
		add(20, "SQRT", new SQRT());
		add(25, "INT", new INT());
		add(31, "MID", new MID());
		add(39, "MOD", new MOD());
		add(59, "PMT", new PMT());
		add(65, "DATE", new DATE());
		add(67, "DAY", new DAY());
		add(68, "MONTH", new MONTH());
		add(69, "YEAR", new YEAR());
		add(74, "NOW", new NOW());
		add(102, "VLOOKUP", new VLOOKUP());
		add(112, "LOWER", new LOWER());
		add(113, "UPPER", new UPPER());
		add(115, "LEFT", new LEFT());
		add(116, "RIGHT", new RIGHT());
		add(118, "TRIM", new TRIM());
		add(169, "COUNTA", new COUNTA());
		add(212, "ROUNDUP", new ROUNDUP());
		add(213, "ROUNDDOWN", new ROUNDDOWN());
		add(221, "TODAY", new TODAY());
		add(337, "POWER", new POWER());
		add(480, "IFERROR", new IFERROR());
	}

	private FunctionTable() {
	}

	/**
	 * Writes all three maps together, which keeps them in step.
	 */
	private static void add(int _index, String _name, BaseFunction _function) {
		BY_NAME.put(_name, Integer.valueOf(_index));
		NAMES.put(Integer.valueOf(_index), _name);
		BY_INDEX.put(Integer.valueOf(_index), _function);
	}

	/**
	 * The index of the function with that name (case ignored), -1 when there is none.
	 */
	public static int indexOf(String _name) {
		// Locale.ROOT keeps the upper-casing the same under any default locale, so "iferror"
		// always becomes "IFERROR". A null name throws NullPointerException.
		Integer i = BY_NAME.get(_name.toUpperCase(Locale.ROOT));
		return i == null ? -1 : i.intValue();
	}

	/**
	 * Whether the book can compute the function of that name (case ignored).
	 */
	public static boolean contains(com.tf.spreadsheet.doc.Workbook2 _book, String _name) {
		// The answer comes from indexOf alone: any name in the table, in any case, gives true, so
		// "Vlookup" does.
		return indexOf(_name) >= 0;
	}

	public static String getName(int _index) {
		// Null for an index the table lacks, such as 3.
		return NAMES.get(Integer.valueOf(_index));
	}

	/**
	 * The indexes of the functions the table has, in increasing order.
	 */
	public static java.util.SortedSet<Integer> getIndexes() {
		// A new TreeSet on every call, so the caller may change it without touching the table. It
		// runs from 0 to 480.
		return new java.util.TreeSet<Integer>(BY_INDEX.keySet());
	}

	public static BaseFunction getFunction(int _index) {
		// Null for an index the table lacks; otherwise the shared instance made at class load.
		return BY_INDEX.get(Integer.valueOf(_index));
	}
}
