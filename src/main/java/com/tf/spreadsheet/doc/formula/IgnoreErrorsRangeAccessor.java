/*
 * Lets an accessor give back null in place of ErrorCodes and MissingArgValue values once
 * setIgnoreErrors(true) is called; subclasses send each value through filter before returning it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A source that can pass over error values (giving null for them) when asked.
 */
abstract class IgnoreErrorsRangeAccessor extends AbstractRangeAccessor {

	/**
	 * Starts false, so filter returns every value unchanged until it is set.
	 */
	private boolean ignoreErrors;

	IgnoreErrorsRangeAccessor(RangeValues _owner, byte _span) {
		super(_owner, _span);
	}

	final void setIgnoreErrors(boolean _state) {
		ignoreErrors = _state;
	}

	final Object filter(Object _value) {
		return ignoreErrors && (_value instanceof ErrorCodes || _value instanceof MissingArgValue) ? null : _value;
	}
}
