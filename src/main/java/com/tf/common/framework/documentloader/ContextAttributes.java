/*
 * Wraps a public map that the loader fills directly; DocumentContext.getBoolean falls back to it
 * for flags that no property sets.
 */
package com.tf.common.framework.documentloader;

import java.util.HashMap;
import java.util.Map;

/** Named values that a module's loader gives the import (the hint), kept in the document context. */
public class ContextAttributes {

	public final Map<String, Object> attributes = new HashMap<String, Object>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
