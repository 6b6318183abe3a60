/*
 * Serializable value object that tags a text run with a field kind, an optional date format number
 * and extra string data. equals compares all three fields and treats two null data values as
 * equal; hashCode combines the same fields, so equal instances hash alike.
 */
package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * 글자 구간에 붙는 필드 (슬라이드 번호, 날짜, 머리글/바닥글) 정보.
 * type 은 그 필드를 나타내는 레코드 종류 (4056 슬라이드 번호, 4087 날짜, 4088~4090 머리글/바닥글, 4117 RTF 날짜).
 */
public class FieldData implements Serializable {

    private static final long serialVersionUID = 5325012418845713624L;

    public int type;

    /** 날짜 형식 번호, 없으면 -1 */
    public int dateType = -1;

    /** RTF 날짜 형식 문자열 같은 추가 정보 */
    public String data;

    /**
     * Leaves type at 0 and data null, with dateType at -1.
     */
    public FieldData() {
    }

    public FieldData(int type) {
        this.type = type;
    }

    public FieldData(int type, int dateType, String data) {
        this.type = type;
        this.dateType = dateType;
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldData)) {
            return false;
        }
        FieldData other = (FieldData) obj;
        return type == other.type && dateType == other.dateType
                && (data == null ? other.data == null : data.equals(other.data));
    }

    @Override
    public int hashCode() {
        // Example: type 2, dateType -1 and null data give 2*31 - 1 = 61.
        return type * 31 + dateType + (data == null ? 0 : data.hashCode());
    }

    @Override
    public String toString() {
        return "FieldData[" + type + "," + dateType + "," + data + "]";
    }
}
