/*
 * Reads the process's Java and native heap use, so callers can weigh them before large
 * allocations.
 */
package com.tf.thinkdroid.common.util;

import android.os.Debug;

/**
 * The process's memory use as the viewers weigh it before allocating large bitmaps.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** The used Java heap in bytes. */
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory counts only the heap already reserved, so with 64 MB reserved and 20 MB of
        // it free this gives 44 MB; room the heap may still grow into is not counted.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /** The bytes allocated on the native heap (bitmap pixels on older platforms, native libraries). */
    public static long getNativeAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }
}
