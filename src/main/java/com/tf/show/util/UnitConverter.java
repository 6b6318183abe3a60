/*
 * Converts lengths between twips, EMUs and points through a table of sizes per inch, and between
 * twips and PPT master units (576 per inch). Every conversion scales by the ratio of the two
 * per-inch sizes, and the int forms round half up with Math.round before narrowing.
 */
package com.tf.show.util;

/**
 * 길이 단위 바꾸기. 단위 번호: 2 twip (1/1440 인치, 슬라이드 모델의 단위), 3 EMU (1/914400 인치,
 * PPTX), 4 point (1/72 인치). PPT 파일의 master unit 은 1/576 인치이다.
 */
public final class UnitConverter {

    public static final int TWIP = 2;

    public static final int EMU = 3;

    public static final int POINT = 4;

    /** 단위 번호별 1 인치의 크기 */
    private static final double[] PER_INCH = { 0, 0, 1440, 914400, 72 };

    private static final double MASTER_PER_INCH = 576;

    private UnitConverter() {
    }

    /**
     * from 단위의 값을 to 단위로 바꾸고 반올림한다.
     */
    public static int convert(int value, int from, int to) {
        // Example: 1440 twips to EMU gives 914400, one inch; 1 twip to point gives 0.05, which
        // rounds to 0.
        return (int) Math.round(convert((double) value, from, to));
    }

    /**
     * from 단위의 값을 to 단위로 바꾼다.
     */
    public static double convert(double value, int from, int to) {
        if (from == to) {
            return value;
        }
        // Example: 720 twips to points is 720 * 72 / 1440 = 36.
        return value * PER_INCH[to] / PER_INCH[from];
    }

    /**
     * PPT 의 master unit (도형 자리) 을 twip 으로 바꾸고 반올림한다.
     */
    public static int convert(long masterUnits) {
        // One master unit is 2.5 twips: 576 becomes 1440, and 3 becomes 7.5, which rounds to 8.
        return (int) Math.round(masterUnits * PER_INCH[TWIP] / MASTER_PER_INCH);
    }

    /**
     * twip 을 EMU 로.
     */
    public static int toEmu(double twips) {
        // One twip is 635 EMU, so 2 twips give 1270.
        return (int) Math.round(twips * PER_INCH[EMU] / PER_INCH[TWIP]);
    }

    /**
     * twip 을 PPT master unit 으로 (글 여백, 탭 위치).
     */
    public static int toMasterUnits(int twips) {
        // One twip is 0.4 master units: 100 twips give 40, and 1 twip gives 0.4, which rounds to
        // 0.
        return (int) Math.round(twips * MASTER_PER_INCH / PER_INCH[TWIP]);
    }

    /**
     * twip 을 PPT 도형 자리(anchor) 의 단위(master unit) 로.
     */
    public static int toAnchorUnit(int twips) {
        // Anchors use the same master unit as text, so this goes through the same conversion.
        return toMasterUnits(twips);
    }
}
