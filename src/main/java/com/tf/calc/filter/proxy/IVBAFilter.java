/*
 * Both open methods answer the kind of id that saveVBAStorage expects back, and either may throw
 * any exception.
 */
package com.tf.calc.filter.proxy;

/**
 * What reads and writes a book's VBA project storage for the spreadsheet filters: it opens the
 * storage from a file or its bytes and answers the id the book keeps for it, and gives the bytes
 * of the storage with that id back for saving (null: none).
 */
public interface IVBAFilter {

	int openVBAStorage(String fileName) throws Exception;

	int openVBAStorage(byte[] storage) throws Exception;

	byte[] saveVBAStorage(int storageId);
}
