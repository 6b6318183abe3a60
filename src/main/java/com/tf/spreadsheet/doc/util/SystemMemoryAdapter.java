/*
 * One method that reports the native heap in use, in bytes.
 */
package com.tf.spreadsheet.doc.util;

/**
 * Tells CalcMemoryManager how much native heap the platform has in use, in bytes.
 */
public interface SystemMemoryAdapter {

	long getNativeHeapSize();
}
