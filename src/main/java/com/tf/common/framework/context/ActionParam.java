/*
 * Wraps one value, possibly null, that is fixed once the parameter is made.
 */
package com.tf.common.framework.context;

/** A value that the import leaves for the module's actions, kept by name in the document context. */
public class ActionParam {

	public final Object value;

	public ActionParam(Object value) {
		this.value = value;
	}
}
