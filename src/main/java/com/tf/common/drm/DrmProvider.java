/*
 * Declares how the DRM manager detects, opens and protects documents through one DRM library.
 */
package com.tf.common.drm;

/**
 * A DRM library (named by the system property "tfo.common.io.drm"), which {@link DrmManager}
 * hands documents to.
 */
public interface DrmProvider {

	/**
	 * A false result tells the caller the library could not start.
	 */
	boolean initialize();

	boolean isDRMFile(String path);

	DrmHandler createHandler(String path);

	/** Writes the protected form of the source file to the target. */
	void applyDRM(String sourcePath, String targetPath);

	/** Protects the file where it is. */
	void encryptInPlace(String path);
}
