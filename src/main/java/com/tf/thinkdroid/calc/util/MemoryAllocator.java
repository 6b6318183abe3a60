package com.tf.thinkdroid.calc.util;

import android.os.Debug;

import com.tf.spreadsheet.doc.util.SystemMemoryAdapter;

/**
 * Tells the spreadsheet's memory manager how much of the native heap is in use (bitmaps and other
 * native allocations), which it counts with the Java heap before parsing more cells.
 */
public final class MemoryAllocator implements SystemMemoryAdapter {

	@Override
	public long getNativeHeapSize() {
		return Debug.getNativeHeapAllocatedSize();
	}
}
