/*
 * Maps each slide layout kind to the value its XML carries, and fromXml parses that value back.
 */
package com.tf.show.doc;

/**
 * 레이아웃의 종류: pptx 의 sldLayout type 값 (ST_SlideLayoutType).
 */
public enum SlideLayoutType {
    TITLE("title"), TEXT("tx"), TWO_COLUMN_TEXT("twoColTx"), TABLE("tbl"), TEXT_AND_CHART("txAndChart"),
    CHART_AND_TEXT("chartAndTx"), DIAGRAM("dgm"), CHART("chart"), TEXT_AND_CLIP_ART("txAndClipArt"),
    CLIP_ART_AND_TEXT("clipArtAndTx"), TITLE_ONLY("titleOnly"), BLANK("blank"), TEXT_AND_OBJECT("txAndObj"),
    OBJECT_AND_TEXT("objAndTx"), OBJECT_ONLY("objOnly"), OBJECT("obj"), TEXT_AND_MEDIA("txAndMedia"),
    MEDIA_AND_TEXT("mediaAndTx"), OBJECT_OVER_TEXT("objOverTx"), TEXT_OVER_OBJECT("txOverObj"),
    TEXT_AND_TWO_OBJECTS("txAndTwoObj"), TWO_OBJECTS_AND_TEXT("twoObjAndTx"),
    TWO_OBJECTS_OVER_TEXT("twoObjOverTx"), FOUR_OBJECTS("fourObj"), VERTICAL_TEXT("vertTx"),
    CLIP_ART_AND_VERTICAL_TEXT("clipArtAndVertTx"), VERTICAL_TITLE_AND_TEXT("vertTitleAndTx"),
    VERTICAL_TITLE_AND_TEXT_OVER_CHART("vertTitleAndTxOverChart"), TWO_OBJECTS("twoObj"),
    OBJECT_AND_TWO_OBJECTS("objAndTwoObj"), TWO_OBJECTS_AND_OBJECT("twoObjAndObj"), CUSTOM("cust"),
    SECTION_HEADER("secHead"), TWO_TEXTS_AND_TWO_OBJECTS("twoTxTwoObj"), OBJECT_AND_CAPTION("objTx"),
    PICTURE_AND_CAPTION("picTx");

    /** XML 의 값 */
    public final String xmlValue;

    private SlideLayoutType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    /**
     * XML 의 값에 맞는 종류. 값이 없으면 null, 모르는 값이면 CUSTOM (pptx 의 기본값).
     */
    public static SlideLayoutType fromXml(String value) {
        // Exact, case-sensitive match over all constants; null gives null, and any unknown value
        // gives CUSTOM, as "cust" does. For example, "secHead" gives SECTION_HEADER and "foo"
        // gives CUSTOM.
        if (value == null) {
            return null;
        }
        for (SlideLayoutType type : values()) {
            if (type.xmlValue.equals(value)) {
                return type;
            }
        }
        return CUSTOM;
    }
}
