/*
 * Plain holder with package-visible fields, zero or false until the .xls writer in this package
 * fills them while sizing one range group's records.
 */
package com.tf.calc.filter.xls;

/**
 * What the .xls writer finds out about the rules of one range group of a sheet's conditional
 * formats before it writes them: which records they need (type: 0 none, 1 CF records only,
 * 2 CF12 only, 3 both), how many CF records, whether any needs recalculating each time, the
 * group's number in the sheet (id) and index (regionIndex), and how many CF records are written.
 */
class CondFmtTypeResult {

	int type;
	int count;
	boolean toughRecalc;
	int id;
	int regionIndex;
	int cfCount;
}
