/*
 * Supplies the colour for hyperlink text, which is drawn in a colour taken from outside the text
 * attributes. isColorOverridden tells the caller when to take getOverriddenColor instead of the
 * attribute colour. getOverriddenColor reads the hlink colour of the scheme on the slide that
 * holds the shape.
 */
package com.tf.show.util;

import java.awt.Color;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;

/**
 * 도형 글자의 색 가운데 글자 속성이 아닌 곳에서 오는 색: 하이퍼링크 글자는 테마의 하이퍼링크
 * 색으로 그린다.
 */
public final class ShapeTextUtil {

    private ShapeTextUtil() {
    }

    /**
     * 글자의 색이 글자 속성의 색 대신 다른 색(하이퍼링크 색)으로 그려지는지: 하이퍼링크가 걸린 글자.
     */
    public static boolean isColorOverridden(IShape shape, TextAttributeSet attrs) {
        // A hyperlink id of -1 means no link; the shape argument takes no part in the test.
        return TextAttributes.getHyperlinkId(attrs).intValue() != -1;
    }

    /**
     * 하이퍼링크 글자의 색: 도형이 놓인 슬라이드 테마의 하이퍼링크 색, 테마가 없으면 파랑.
     */
    public static Color getOverriddenColor(IShape shape, TextAttributeSet attrs) {
        // PaperSizeTable.getSlide walks up through groups, so text in grouped shapes also finds
        // its slide.
        Slide slide = shape == null ? null : PaperSizeTable.getSlide(shape);
        Color color = slide == null ? null : slide.getSchemeColor(ColorSchemeKey.hlink.ordinal());
        // Blue is the fallback when the shape has no slide or the scheme has no hyperlink colour.
        return color != null ? color : Color.BLUE;
    }
}
