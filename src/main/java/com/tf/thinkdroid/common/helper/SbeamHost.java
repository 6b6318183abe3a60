/*
 * Implemented by screens that can push their document's file over Android Beam.
 */
package com.tf.thinkdroid.common.helper;

/**
 * A screen whose document can be beamed to another device: it hands the document's file to the
 * beam helper.
 */
public interface SbeamHost {

	public void setSBeamUris();
}
