/*
 * Unchecked, so callers of DRM code are not forced to declare it.
 */
package com.tf.common.drm;

/** A failure of a DRM library: it did not load, or refused to decrypt or encrypt a document. */
public class DRMException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DRMException(String message) {
		super(message);
	}
}
