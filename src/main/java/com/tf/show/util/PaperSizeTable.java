/*
 * Gives slide sizes for each paper type and places shapes in slide coordinates. getSlide climbs a
 * shape's containers up to the slide, and forShape uses it to reach the document's page setup.
 * getShapeRect reads a shape's rectangle through its container, and applyBounds does the reverse,
 * writing plain rectangles for top-level shapes and ratios of the parent frame for grouped shapes.
 * copyShape hands the copy to SlideCopier and links any animation to it through AnimationCopier.
 */
package com.tf.show.util;

import java.awt.Rectangle;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.common.SlideSizes;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.Slide;
import com.tf.show.editor.filter.slidetiming.AnimationCopier;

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
        // The array is cloned so that callers can change it without altering the shared table; an
        // index outside the table throws ArrayIndexOutOfBoundsException.
        return SlideSizes.slideSizes[paperType].clone();
    }

    /**
     * 도형이 놓인 문서의 용지 설정, 문서가 없으면 기본 용지 설정.
     */
    public static PageSetup forShape(IShape shape) {
        Slide slide = getSlide(shape);
        // A shape not on a slide, or on a slide with no document, gets a new default page setup
        // instead of null.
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
            // The container != current check stops the loop when a shape is its own container;
            // anything that is neither a slide nor a shape ends the search with null.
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
    public static Rectangle getShapeRect(IShape shape) {
        ShapeBounds bounds = shape.getBounds();
        if (bounds instanceof RectConvertible) {
            // Bounds that cannot convert to a rectangle give an empty rectangle at 0,0 rather than
            // null.
            return new Rectangle(((RectConvertible) bounds).getBoundsInContainer(shape));
        }
        return new Rectangle();
    }

    /**
     * 도형을 slide 에 놓을 복사본 (묶음이면 그 안의 도형까지; SlideCopier.copyShape): 도형이 가리키는
     * 문서, 레이아웃/마스터와 그 도형은 함께 쓴다. 도형에 애니메이션이 있으면 (AnimationCopier 에
     * 준비되었으면) 복사본을 따라간다. 복사본은 목록에 넣지 않고 번호도 그대로라, 부르는 쪽이
     * undo 로 기록하며 새 번호를 주고 넣는다. duplicate 는 같은 슬라이드에 복제하는지 (붙여넣기가
     * 아닌지) 이며 복사본은 어느 쪽이든 같다.
     */
    public static IShape copyShape(IShape shape, Slide slide, DrawingUndoManager undo, boolean duplicate) {
        IShape copy = SlideCopier.copyShape(shape, slide);
        // Animation is linked after the copy exists; the undo and duplicate arguments are not used
        // here.
        AnimationCopier.prepareCopy(shape, copy);
        return copy;
    }

    /**
     * getShapeRect 의 자리를 java.awt.Rectangle 로 (도형을 맞추고 늘어놓는 곳이 쓴다).
     */
    public static java.awt.Rectangle getShapeBounds(IShape shape) {
        Rectangle rect = getShapeRect(shape);
        // A new Rectangle is built field by field, so the caller gets its own instance.
        return new java.awt.Rectangle(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * getShapeRect 의 반대: 슬라이드 위의 자리(twip)를 도형에 준다. 묶음 안의 도형이면 묶음의
     * 자리에 대한 비율로 바꾸어 준다.
     */
    public static void applyBounds(IShape shape, Rectangle rect) {
        Cluster container = shape.getContainer();
        // Grouped shapes store their bounds as fractions of the group frame, so the slide
        // rectangle is mapped into the frame's 0..1 space.
        if (shape.isChild() && container instanceof IShape) {
            Rectangle frame = getShapeRect((IShape) container);
            // A zero-size frame is treated as size 1 so the division gives finite numbers; with
            // frame x 1000 and width 2000, a rect at x 1500 with width 500 gives left 0.25 and
            // right 1.0.
            double width = frame.width == 0 ? 1 : frame.width;
            double height = frame.height == 0 ? 1 : frame.height;
            shape.setBounds(new ChildBounds(new RatioBounds(
                    (rect.x - frame.x) / width, (rect.y - frame.y) / height,
                    (rect.x + rect.width - frame.x) / width, (rect.y + rect.height - frame.y) / height)));
        } else {
            // Top-level shapes take a copy of the rectangle, so later changes to rect do not move
            // the shape.
            shape.setBounds(new RectangularBounds(new Rectangle(rect)));
        }
    }
}
