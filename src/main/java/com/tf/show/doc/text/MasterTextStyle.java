/*
 * A SimpleAttributeSet whose copy keeps the MasterTextStyle type; the copy constructor carries
 * attributes and parent, and copy then sets level directly so an unset level stays unset.
 */
package com.tf.show.doc.text;

/**
 * 마스터/레이아웃/도형 목록 스타일이 한 수준에 주는 글자와 문단 속성.
 */
public class MasterTextStyle extends SimpleAttributeSet {

    private static final long serialVersionUID = -1203954433203217004L;

    public MasterTextStyle() {
    }

    public MasterTextStyle(TextAttributeSet source) {
        super(source);
    }

    @Override
    public MasterTextStyle copy() {
        MasterTextStyle style = new MasterTextStyle(this);
        style.level = level;
        return style;
    }
}
