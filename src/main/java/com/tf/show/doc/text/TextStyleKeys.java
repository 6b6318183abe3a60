package com.tf.show.doc.text;

/**
 * 마스터 텍스트 스타일을 찾는 키.
 * 스타일 종류: 1 제목, 2 본문, 3 노트, 7 기타, 12 도형 자신의 목록 스타일.
 */
public final class TextStyleKeys {

    public static final int TITLE = 1;

    public static final int BODY = 2;

    public static final int NOTES = 3;

    public static final int OTHER = 7;

    public static final int LIST = 12;

    private TextStyleKeys() {
    }

    /**
     * 스타일 종류와 수준을 MasterStyleContext 의 키 하나로 만든다.
     */
    public static int getIndex(int styleType, int level) {
        return styleType * 16 + level;
    }

    /**
     * PPT 텍스트 종류 (0 제목, 1 본문, 2 노트, 4 기타, 5 가운데 본문, 6 가운데 제목, 7 절반 본문, 8 4분의1 본문)
     * 를 스타일 종류로 바꾼다.
     */
    public static int toStyleKey(int textType) {
        switch (textType) {
        case 0:
        case 6:
            return TITLE;
        case 1:
        case 5:
        case 7:
        case 8:
            return BODY;
        case 2:
            return NOTES;
        default:
            return OTHER;
        }
    }
}
