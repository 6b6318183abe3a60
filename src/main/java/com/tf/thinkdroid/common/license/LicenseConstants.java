package com.tf.thinkdroid.common.license;

/**
 * Constants of the market licence check.
 */
final class LicenseConstants {
    /** the salt the stored licence answers are obfuscated with */
    static final byte[] SALT = new byte[] {
        -46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
    };
}
