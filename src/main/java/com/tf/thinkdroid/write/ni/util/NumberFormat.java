package com.tf.thinkdroid.write.ni.util;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class NumberFormat {
    /** 현재 문서의 날짜 수 기준이 1904년 0월 0일인지 아닌지*/
    public boolean is1904;
    /** 표시 형식이 참일 때 포맷 문자열이 "0"인 경우에도 0을 보여준다. */
    public boolean displayZero;

    /**
     * <code>Format</code>를 적용하여 숫자를 변환한다.
     * @return 변환된 숫자 문자열
     */
    public char[] format(final String format, final double value) {
        // Parses the format string to bytes on every call; callers formatting many values with one
        // format can parse once and use the byte overload.
        return format(parse(format), value);
    }

    /**
     * <code>Format</code>의 바이트열를 파싱하여 숫자를 변환한다.
     * @return 변환된 숫자 문자열
     */
    public abstract char[] format(final byte[] buf, final double value);

    /**
     * <code>Format</code>의 문자열를 파싱하여 바이트열을 반환한다.
     * @return <code>Format</code>
     */
    public abstract byte[] parse(final String format);

    /**
     * NumberFormat 의 인스턴스를 가져온다.
     */
    public synchronized static NumberFormat getInstance() {
        // The instance is never assigned here, so this returns null unless something else sets the
        // field.
        if (instance == null) {
            instance = null;
        }
        return instance;
    }

    private static NumberFormat instance = null;
}
