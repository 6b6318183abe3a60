/*
 * Maps between the ST_PlaceholderType and size strings and the model's numbers, using each
 * string's array position as its number.
 */
package com.tf.show.filter.xml.im;

/**
 * PresentationML 개체 틀 종류 (ST_PlaceholderType) 와 모델의 개체 틀 종류 번호 (PlaceholderUtil).
 */
public final class PlaceholderTypes {

    /** 모델 번호 순서의 XML 값: 1 title ... 16 pic */
    private static final String[] TYPES = { null, "title", "body", "ctrTitle", "subTitle", "dt", "sldNum", "ftr",
        "hdr", "obj", "chart", "tbl", "clipArt", "dgm", "media", "sldImg", "pic" };

    private static final String[] SIZES = { "full", "half", "quarter" };

    private PlaceholderTypes() {
    }

    /**
     * XML 의 type 값을 모델 번호로. type 이 없으면 개체(obj).
     */
    public static int toPlaceholderType(String type) {
        // A missing and an unknown type both give 9, which is the position of obj; for example,
        // ctrTitle gives 3.
        if (type == null) {
            return 9;
        }
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return i;
            }
        }
        return 9;
    }

    /**
     * 모델 번호를 XML 의 type 값으로, 모르는 번호면 "obj".
     */
    public static String toTypeName(int type) {
        // Zero, negative numbers and anything past 16 give obj.
        return type > 0 && type < TYPES.length ? TYPES[type] : "obj";
    }

    public static int toSize(String size) {
        // A null or unknown size gives 0, which is full.
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i].equals(size)) {
                return i;
            }
        }
        return 0;
    }

    public static String toSizeName(int size) {
        // Out-of-range sizes give full, matching toSize's fallback.
        return size >= 0 && size < SIZES.length ? SIZES[size] : SIZES[0];
    }
}
