package com.tf.show.util;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.show.common.SlideSizes;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.Slide;

/**
 * 용지 종류별 슬라이드 크기와, 도형이 놓인 슬라이드.
 */
public final class PaperSizeTable {

    private PaperSizeTable() {
    }

    /**
     * 용지 종류(PageSetup 의 종류 번호)의 가로 세로 크기, twip. 모르는 종류면 예외.
     */
    public static int[] getSize(int paperType) {
        return SlideSizes.slideSizes[paperType].clone();
    }

    /**
     * 도형이 놓인 문서의 용지 설정, 문서가 없으면 기본 용지 설정.
     */
    public static PageSetup forShape(IShape shape) {
        Slide slide = getSlide(shape);
        return slide != null && slide.doc != null ? slide.doc.getPageSetup() : PageSetup.newInstance();
    }

    /**
     * 도형(묶음 안의 도형이면 가장 바깥 묶음)이 놓인 슬라이드, 없으면 null.
     */
    public static Slide getSlide(IShape shape) {
        IShape current = shape;
        while (current != null) {
            Cluster container = current.getContainer();
            if (container instanceof Slide) {
                return (Slide) container;
            }
            if (container instanceof IShape && container != current) {
                current = (IShape) container;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 도형의 자리 (슬라이드 위, twip): 묶음 안의 도형이면 묶음들의 자리를 거쳐 슬라이드 위로 옮긴
     * 자리. 새 사각형이라 고쳐 써도 도형은 바뀌지 않는다.
     */
    public static awt.g getShapeRect(IShape shape) {
        ShapeBounds bounds = shape.getBounds();
        if (bounds instanceof RectConvertible) {
            return new awt.g(((RectConvertible) bounds).getBoundsInContainer(shape));
        }
        return new awt.g();
    }

    /**
     * getShapeRect 의 자리를 java.awt.Rectangle 로 (도형을 맞추고 늘어놓는 곳이 쓴다).
     */
    public static java.awt.Rectangle getShapeBounds(IShape shape) {
        awt.g rect = getShapeRect(shape);
        return new java.awt.Rectangle(rect.a, rect.b, rect.c, rect.d);
    }

    /**
     * getShapeRect 의 반대: 슬라이드 위의 자리(twip)를 도형에 준다. 묶음 안의 도형이면 묶음의
     * 자리에 대한 비율로 바꾸어 준다.
     */
    public static void applyBounds(IShape shape, awt.g rect) {
        Cluster container = shape.getContainer();
        if (shape.isChild() && container instanceof IShape) {
            awt.g frame = getShapeRect((IShape) container);
            double width = frame.c == 0 ? 1 : frame.c;
            double height = frame.d == 0 ? 1 : frame.d;
            shape.setBounds(new ChildBounds(new RatioBounds(
                    (rect.a - frame.a) / width, (rect.b - frame.b) / height,
                    (rect.a + rect.c - frame.a) / width, (rect.b + rect.d - frame.b) / height)));
        } else {
            shape.setBounds(new RectangularBounds(new awt.g(rect)));
        }
    }
}
