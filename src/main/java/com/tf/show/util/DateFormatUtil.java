/*
 * Formats dates as text: formatIso8601 renders a Date as ISO 8601 UTC time with a trailing literal
 * Z.
 */
package com.tf.show.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 날짜를 글로 쓰는 도우미.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * ISO 8601 형식 (UTC, 예: 2026-12-14T02:45:00Z) 의 글.
     */
    public static String formatIso8601(Date date) {
        // A new formatter is built on each call because SimpleDateFormat is not safe to share
        // across threads; Locale.US keeps the digits ASCII whatever the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The Z in the pattern is a literal, so the zone must be set to UTC or local time would be
        // written with a UTC marker.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
