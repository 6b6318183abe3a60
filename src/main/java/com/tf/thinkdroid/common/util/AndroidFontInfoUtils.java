package com.tf.thinkdroid.common.util;

import com.tf.common.font.FontInfoUtils;

/**
 * The Android platform's judge of which scripts a font covers, set by
 * {@link FontInfoUtils#setFontInfoUtils(FontInfoUtils)}: the fonts' own charset flags, as the
 * font manager read them from the fonts on the device.
 */
public final class AndroidFontInfoUtils extends FontInfoUtils {
}
