/*
 * Adds nothing to BaseFunction except a protected constructor, so only subclasses can create one.
 */
package com.tf.spreadsheet.doc.func;

/**
 * A function whose argument kinds decide how the evaluator hands references on (isRefArg,
 * isArrayArg), as TYPE does.
 */
public abstract class FFunction extends BaseFunction {

	protected FFunction() {
	}
}
