/*
 * Four public mutable flags with no logic of their own. ascending and both key orders start true
 * and matchCase starts false, and callers set them before passing the object on.
 */
package com.tf.calc.doc;

/**
 * The book's sort settings, as the sort action hands them to CalcSheet.sort: whether it sorts top
 * to bottom (ascending: the rows move, keyed by a column; else the columns move, keyed by a row),
 * the order of the second and third keys (true ascending) and whether texts are compared with
 * their case.
 */
public final class SortOptions {
	public boolean ascending = true;
	public boolean secondOrder = true;
	public boolean thirdOrder = true;
	public boolean matchCase;
}
