/*
 * Stores and fetches action parameters by name; DocumentContext implements it.
 */
package com.tf.common.framework.context;

/** Keeps {@link ActionParam}s by name. */
public interface ActionParamContainer {

	ActionParam getActionParam(String name);

	void setActionParam(String name, ActionParam param);
}
