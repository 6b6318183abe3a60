package com.tf.common.drm;

/** One DRM-protected document, as its DRM library sees it. */
public interface DrmHandler {

	/** Whether the document's rights let it be edited. */
	boolean isEditable();

	/** Writes the plain document to the path; a refusal is thrown as {@link DRMException}. */
	void decryptTo(String path);
}
