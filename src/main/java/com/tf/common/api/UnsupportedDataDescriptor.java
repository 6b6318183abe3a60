/*
 * Finds the text for a document option's content by scanning, in order, the descriptors a subclass
 * declares it recognizes.
 */
package com.tf.common.api;

import com.tf.common.framework.context.DocumentOption;

/**
 * Describes the content of a document that the module reads but does not support, from the
 * data descriptors it recognizes.
 */
public abstract class UnsupportedDataDescriptor {

	public abstract DataDescriptor[] getRecognizableDataDescriptor();

	/** The description of the option's content, or null if the module does not know it. */
	public String getDescription(DocumentOption option) {
		DataDescriptor[] descriptors = getRecognizableDataDescriptor();
		if (descriptors != null) {
			for (DataDescriptor d : descriptors) {
				// The first descriptor whose code matches wins, so a later duplicate code is never
				// reached.
				if (d.code == option.code) {
					return d.description;
				}
			}
		}
		return null;
	}
}
