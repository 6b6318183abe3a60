/*
 * Identifies a document to the engine by the type and id pair that the engine's calls take.
 */
package com.tf.thinkdroid.write.ni;

/**
 * An open document as the engine knows it: its type and id.
 */
public interface WriteDocument {

	int getDocType();

	int getDocId();
}
