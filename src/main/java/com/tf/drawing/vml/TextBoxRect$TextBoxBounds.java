package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.IShape;

import awt.g;
import java.io.Serializable;

/**
 * textbox의 <code>bounds</code> 정보입니다. 좌상단 (x1, y1)과 우하단 (x2, y2)을 수식 인자로 가집니다.
 */
public class TextBoxRect$TextBoxBounds implements Serializable {
    public Argument x1;
    public Argument y1;
    public Argument x2;
    public Argument y2;

    /**
     * 생성자 <code>x1, y1, x2, y2</code>를 전부 정의합니다.
     * 
     * @param x1
     *            좌상단 x
     * @param y1
     *            좌상단 y
     * @param x2
     *            우하단 x
     * @param y2
     *            우하단 y
     */
    public TextBoxRect$TextBoxBounds(Argument x1, Argument y1, Argument x2, Argument y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        
    }

    /**
     * <code>bounds</code> 정보를 반올림된 정수 rect로 변환합니다.
     * 
     * <p>. 각각의 값들은 adj에 따라서 그 값이 변화될 수 있습니다.
     * 
     * @param shape
     *            도형
     * @param refBounds reference bounds
     *
     * @return 도형의 Rect
     */
    public final g toRect(IShape shape, g refBounds) {
        
        // Formulas may give right < left or bottom < top. The rect below is normalised so its
        // width and height are never negative.
        final int left = getLeft(shape, refBounds);
        final int top = getTop(shape, refBounds);
        final int right = getRight(shape, refBounds);
        final int bottom = getBottom(shape, refBounds);
        
        return new g(Math.min(left, right),
                           Math.min(top, bottom), 
                           Math.abs(right - left),
                           Math.abs(bottom -top));
    }

    /**
     * 실제 bottom value를 구해냅니다.
     * 
     * @param shape 도형
     * @param refBounds reference bounds
     *
     * @return bottm value
     */
    public final int getBottom(IShape shape, g refBounds) {
        // Vertical edges evaluate against height (false), and horizontal edges against width
        // (true). Swapping this flag would scale the value by the wrong dimension.
        return (int) Math.round(y2.evaluate(shape, false, refBounds));
    }

    /**
     * 실제 right value를 구해냅니다.
     * 
     * @param shape 도형
     * @param refBounds reference bounds
     *
     * @return right value
     */
    public final int getRight(IShape shape, g refBounds) {
        return (int) Math.round(x2.evaluate(shape, true, refBounds));
    }

    /**
     * 실제 top value를 구해냅니다.
     * 
     * @param shape 도형
     * @param refBounds reference bounds
     *
     * @return top value
     */
    public final int getTop(IShape shape, g refBounds) {
        return (int) Math.round(y1.evaluate(shape, false, refBounds));
    }

    /**
     * 실제 left value를 구해냅니다.
     * 
     * @param shape 도형
     * @param refBounds reference bounds
     *
     * @return left value
     */
    public final int getLeft(IShape shape, g refBounds) {
        return (int) Math.round(x1.evaluate(shape, true, refBounds));
    }

}
