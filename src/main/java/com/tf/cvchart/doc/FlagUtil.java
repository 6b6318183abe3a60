/*
 * Static helper for testing a bit field packed inside a short flags word; it holds no state and
 * cannot be instantiated.
 */
package com.tf.cvchart.doc;

/**
 * Reads a field packed into a chart record's flags: the bits under the mask, shifted down.
 */
public final class FlagUtil {
    private FlagUtil() {
    }

    /**
     * Whether the field under the mask (starting at bit shift) is non-zero; isSet(flags, 0x20, 5)
     * reads bit 5.
     */
    public static boolean isSet(short flags, short mask, int shift) {
        // The mask is applied before the shift. For flags 0x0060, mask 0x20 and shift 5: 0x0060 &
        // 0x20 is 0x20, shifted down it is 1, so the result is true.
        return ((flags & mask) >> shift) != 0;
    }
}
