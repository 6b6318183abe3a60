/*
 * Maps placeholder types and PPT text types onto the master style kinds, and packs a kind and a
 * level into the single integer key that MasterStyleContext looks up. Passing a placeholder type
 * through getTextStyleType and then toStyleKey gives the same kind as fromPlaceholderType.
 */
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
        // Example: BODY at level 3 gives 2 * 16 + 3 = 35; keys stay distinct only while level is
        // between 0 and 15.
        return styleType * 16 + level;
    }

    /**
     * 개체 틀 종류 (1 제목, 2 본문, 3 가운데 제목, 4 부제목, 5 날짜, 6 슬라이드 번호, 7 바닥글, 8 머리글,
     * 9 개체, 10 차트, 11 표, 12 클립아트, 13 다이어그램, 14 미디어, 15 슬라이드 이미지, 16 그림)
     * 의 글이 따르는 스타일 종류.
     */
    public static int fromPlaceholderType(int placeholderType) {
        switch (placeholderType) {
        case 1:
        case 3:
            return TITLE;
        case 2:
        case 4:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
            return BODY;
        // Date, slide number, footer, header, slide image and any unknown placeholder type all
        // fall here.
        default:
            return OTHER;
        }
    }

    /**
     * 개체 틀 종류의 PPT 텍스트 종류 (TextHeaderAtom).
     */
    public static int getTextStyleType(int placeholderType) {
        switch (placeholderType) {
        case 1:
            return 0;
        case 3:
            return 6;
        case 4:
            return 5;
        case 2:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
            return 1;
        default:
            // Placeholder 5 (date) ends here as 4, which toStyleKey turns into OTHER.
            return 4;
        }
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
