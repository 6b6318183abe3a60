/*
 * As a DRMException, it is caught together with other DRM failures.
 */
package com.tf.common.drm;

/** A document protected by the NASCA DRM, which the suite cannot open. */
public class NASCADRMException extends DRMException {

	private static final long serialVersionUID = 1L;

	public NASCADRMException(String message) {
		super(message);
	}
}
