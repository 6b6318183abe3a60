/*
 * Declares how a protected document's picture bytes are transformed while an effect kind is on.
 */
package com.tf.common.filter.crypto;

/** Applies the effects (such as the decryption) a protected document puts on its pictures. */
public interface DefaultEffectsRenderer {

	/** Whether the effect of the kind (2: the pictures' ids and bytes) is on. */
	boolean hasEffect(int kind);

	byte[] apply(byte[] data);
}
