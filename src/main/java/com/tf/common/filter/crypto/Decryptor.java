package com.tf.common.filter.crypto;

/** Decrypts the records of a password-protected binary document. */
public interface Decryptor {

	/** Whether the decryptor works on the kind of data (2: the persist records of a presentation). */
	boolean isEnabled(int kind);

	/** The plain bytes of the record of the persist id. */
	byte[] decrypt(byte[] data, int persistId);
}
