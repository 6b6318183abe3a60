package com.tf.common.framework.context;

/** A feature that a document read into the session uses, which the module may show in its own way. */
public enum ContextFeature {
	/** text laid out in more than one column */
	TEXT_COLUMN
}
