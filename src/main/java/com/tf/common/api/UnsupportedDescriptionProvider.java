/*
 * Lets a module supply user-facing text for each unsupported feature found in a document.
 */
package com.tf.common.api;

import com.tf.common.framework.context.UnsupportedFeature;

/** Gives the text that tells the user about a feature of a document the module does not support. */
public interface UnsupportedDescriptionProvider {

	String getDescription(UnsupportedFeature feature);
}
