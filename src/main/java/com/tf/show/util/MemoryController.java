/*
 * Callback for objects that can free cached memory when asked to.
 */
package com.tf.show.util;

/**
 * A holder of caches (bitmaps, slide pictures ...) that frees them when the memory manager finds
 * memory running short.
 */
public interface MemoryController {

    void releaseMemory();
}
