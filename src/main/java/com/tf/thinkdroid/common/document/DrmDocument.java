package com.tf.thinkdroid.common.document;

/**
 * Provides Drm File.
 */
public interface DrmDocument {

    /**
     * Tests if the file is a Drm file or not.
     */
    public boolean isDRMFile();

    /**
     * Tests if the file needs to be saved or not.
     */
    public boolean needSaved();
}
