/*
 * Holds the values that tag handlers build between an element's start and its end, so one handler
 * can pass its result to another. For example, a colour element hands its colour to the fill that
 * encloses it. FillHandler sets a field back to null once it has applied the value.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.StyleRef;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.show.doc.text.SimpleAttributeSet;

/**
 * DrawingML 을 읽는 동안 태그 처리기들이 함께 쓰는 값: 만드는 중인 채우기, 선, 그림, 글 상자 형식,
 * 색, 글자 속성.
 */
public final class DrawingState {

    /**
     * Set at a solidFill start, and taken and reset to null at its end.
     */
    public FillFormat fillFormat;

    /**
     * Set at an ln start; a nested noFill hides it, and the ln end applies it to the shape.
     */
    public LineFormat lineFormat;

    public BlipFormat blipFormat;

    public TextFormat textFormat;

    /** 읽고 있는 색 요소 (srgbClr, schemeClr ...) 의 색 */
    public DrawingMLMSOColor currentColor;

    /** 색 변환 요소가 바꿀 기준 색 */
    public DrawingMLMSOColor baseColor;

    /** 읽고 있는 글자 속성 (rPr, defRPr, endParaRPr) */
    public SimpleAttributeSet textProperties;

    /** 읽고 있는 문단 속성 (pPr, lvlNpPr) */
    public SimpleAttributeSet paragraphProperties;

    /** 읽고 있는 도형 스타일 참조 (lnRef, fillRef, effectRef, fontRef) */
    public StyleRef styleRef;

    /** 읽고 있는 바깥 그림자 (outerShdw) */
    public ShadowFormatContext shadow;

    void clear() {
        fillFormat = null;
        lineFormat = null;
        blipFormat = null;
        textFormat = null;
        currentColor = null;
        baseColor = null;
        textProperties = null;
        paragraphProperties = null;
        styleRef = null;
        shadow = null;
    }
}
