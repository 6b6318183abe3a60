/*
 * Static helpers that test flag bits in an int and copy a CharSequence into a char array. The
 * class has no state and cannot be instantiated.
 */
package com.tf.show.filter.binary.anim;

/**
 * 비트 마스크 도우미.
 */
public final class BitMaskUtil {

    private BitMaskUtil() {
    }

    /**
     * mask 에 bit (비트 값, 예: 0x80) 가 켜져 있는지.
     */
    public static boolean isSet(int mask, int bit) {
        // True when any bit of bit is also set in mask, so isSet(0x90, 0x80) is true and
        // isSet(0x10, 0x80) is false.
        return (mask & bit) != 0;
    }

    /**
     * flags 에 bit (비트 값) 가 켜져 있는지.
     */
    public static boolean isBitSet(int flags, int bit) {
        return isSet(flags, bit);
    }

    /**
     * 글자들을 배열로.
     */
    public static char[] toChars(CharSequence text) {
        char[] chars = new char[text.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = text.charAt(i);
        }
        return chars;
    }
}
