package com.tf.common.framework.context;

/** Named flags of a document's context, as its import and actions read them. */
public interface PropertyContext {

	/** The flag; false if it is not set. */
	boolean getBoolean(String name);
}
