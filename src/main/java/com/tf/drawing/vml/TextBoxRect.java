package com.tf.drawing.vml;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.Argument.Height;
import com.tf.drawing.Argument.Width;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.Range;
import com.tf.drawing.TextFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.util.ShapeTransformUtil;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * VML 도형의 textbox rect 정보를 담는 클래스.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TextBoxRect implements Serializable {

    /**
     * The textbox rect used internally only for a default value of this class.
     */
    private static final TextBoxRect.TextBoxBounds defaultBounds = new TextBoxRect.TextBoxBounds(new Argument(0), new Argument(0), new Argument.Width(), new Argument.Height());

    /**
     * The default rect.
     */
    public static final TextBoxRect DEFAULT = new TextBoxRect(new TextBoxRect.TextBoxBounds[] {defaultBounds});

    /**
     * TextBox Rect정보를 담고 있는 Array.
     * 
     * 1개면 그 rect를 그대로 씁니다.
     * 2개면 text anchor에 따라 둘 중 하나를 고릅니다.
     * 3개면 도형의 하나뿐인 adjust handle 값에 따라 세 rect 사이를 보간합니다.
     * 6개면 text anchor에 따라 앞의 3개 또는 뒤의 3개로 보간합니다.
     */
    public TextBoxRect.TextBoxBounds[] textBoxBounds;

    /**
     * 생성자. ',' 또는 ';'로 구분된 left, top, right, bottom 값들을 4개씩 묶어 bounds로 만듭니다.
     * 
     * @param bounds 문자열 형태의 Bounds 값
     */
    public TextBoxRect(String bounds) {        
        this(parseBounds(bounds));
    }

    public TextBoxRect() {
        
    }

    /**
     * 생성자.
     * 
     * @param textBoxBounds textbox bounds 배열
     */
    private TextBoxRect(TextBoxRect.TextBoxBounds[] textBoxBounds) {
        super();
        this.textBoxBounds = textBoxBounds;
    }

    /**
     * 도형의 text 영역을 구합니다.
     *
     * @param shape 도형
     * @param curBounds 현재 도형 bound
     * @param ignoreRotation true면 도형의 회전 대신 flip만 반영합니다.
     *
     * @return text 영역
     */
    public final Rectangle getTextRect(IShape shape, Rectangle curBounds, boolean ignoreRotation) {
    	
    	Rectangle textBounds;
    	AffineTransform m;
    	
    	// 90도 or 270도 회전일 경우 먼저 회전한다.
    	if (shape.getTextFormat().getDoubleProperty(TextFormat.ROTATION) % 2.0 == 1.0) {
    	    // Rotating the bounds a quarter turn about their center swaps width and height, so the
    	    // text rect is computed in the swapped frame. The check only matches a ROTATION value
    	    // whose remainder modulo 2 is exactly 1.0; other values leave the bounds as they are.
    	    curBounds = AffineTransform.getRotateInstance(Math.PI / 2, curBounds.getCenterX(), curBounds.getCenterY()).createTransformedShape(curBounds).getBounds();
    	}
    	
        // Box formulas are evaluated against the possibly swapped bounds, then mapped from the
        // coordinate space into those same bounds.
        textBounds = computeBounds(shape, curBounds);
        textBounds = shape.getCoordinateSpace().transformBounds(textBounds, curBounds);
        
        // With exactly one flip, the text box is mirrored horizontally about the bounds center.
        // With both flips or none, the identity is used, so no flip is applied.
        if (ignoreRotation) {
            // 회전은 반영하지 않고 flip만 반영한다.
            if (shape.isFlipH() ^ shape.isFlipV()) {
                // flip h, flip v 둘 중에 한개만 설정되어있다면 x축을 뒤집어서... 도형의 중심점을 기준으로
                // center - scale - center로 변환행렬을 구성합니다.
                m = AffineTransform.getTranslateInstance(curBounds.getCenterX(), curBounds.getCenterY());
                // The scale runs between the two translations: move to the center, mirror x, move
                // back.
                m.scale(-1, 1);
                m.translate(-curBounds.getCenterX(), -curBounds.getCenterY());
            } else {
                m = new AffineTransform();
            }
        } else {
            // 일반적인 상황의 회전
            m = ShapeTransformUtil.createRotationMatrix(shape, curBounds.getCenterX(), curBounds.getCenterY());
        }
        
        // The result is the bounding box of the transformed rect. For a rotated rect this is
        // larger than the rect itself.
        return m.createTransformedShape(textBounds).getBounds();
    }
    
    /**
     * 도형과 그 상위 group들의 회전을 반영한 text 영역을 구합니다.
     *
     * @param shape 도형
     * @param curBounds 현재 도형 bound
     *
     * @return text 영역
     */
    public final Rectangle getRotatedTextRect(IShape shape, Rectangle curBounds) {
        Rectangle textBounds;
        AffineTransform m;
        
        // 90도 or 270도 회전일 경우 먼저 회전한다.
        if (shape.getTextFormat().getDoubleProperty(TextFormat.ROTATION) % 2.0 == 1.0) {
            // This is the same quarter-turn swap as in getTextRect, so both methods evaluate
            // formulas in the same frame.
            curBounds = AffineTransform.getRotateInstance(Math.PI / 2, curBounds.getCenterX(), curBounds.getCenterY()).createTransformedShape(curBounds).getBounds();
        }
        
        textBounds = computeBounds(shape, curBounds);
        textBounds = shape.getCoordinateSpace().transformBounds(textBounds, curBounds);
        
        // If the shape's bounds do not implement RectConvertible, this stays an empty rect. A
        // group whose bounds also do not convert then rotates about the last rect found, not about
        // its own center.
        Rectangle frmContainerBounds = new Rectangle();
        
        ShapeBounds shapeBounds = shape.getBounds();
        if (shapeBounds instanceof RectConvertible) {
            frmContainerBounds = ((RectConvertible) shapeBounds).getBoundsInContainer(shape);
        }
        
        // The shape's own rotation is about the center of curBounds; each enclosing group then
        // adds its rotation about its own center.
        m = AffineTransform.getRotateInstance(Math.toRadians(shape.getRotation()), curBounds.getCenterX(), curBounds.getCenterY());
        
        // This walks up while the container is a GroupShape, so every nested group's rotation is
        // applied. The loop stops at the first container that is not a group.
        while (shape.getContainer() instanceof GroupShape) {
            IShape container = (IShape) shape.getContainer();
            
            ShapeBounds containerBounds = container.getBounds();
            if (containerBounds instanceof RectConvertible) {
                frmContainerBounds = ((RectConvertible) containerBounds).getBoundsInContainer(container);    
            }
            
            m.preConcatenate(AffineTransform.getRotateInstance(Math.toRadians(container.getRotation()), frmContainerBounds.getCenterX(), frmContainerBounds
                    .getCenterY()));
            
            shape = container;
        }
        
        return m.createTransformedShape(textBounds).getBounds();
    }
    
    /**
     * Every shape that is not an AutoShape ignores textBoxBounds and uses its coordinate space
     * inset by the space origin on each side. Only AutoShapes use the stored rects.
     */
    private Rectangle computeBounds(IShape shape, Rectangle refBounds) {
        Rectangle textBounds;
        
        if (!(shape instanceof AutoShape)) {
            CoordinateSpace cs = shape.getCoordinateSpace();
            int x1 = (int) Math.round(cs.space.x);
            int y1 = (int) Math.round(cs.space.y);
            int x2 = (int) Math.round(cs.getWidth() - cs.space.x);
            int y2 = (int) Math.round(cs.getHeight() - cs.space.y);
            // The last two values are passed as the far corner minus the origin. If Rectangle takes width
            // and height, these act as an extent rather than a right and bottom coordinate.
            textBounds = new Rectangle(x1, y1, x2, y2);
            
        } else {
            
            textBounds = null;
            
            // Any count other than 1, 2, 3 or 6, including 0 from a string with fewer than four
            // values, leaves textBounds null and ends in the IllegalStateException below.
            int len = textBoxBounds.length;
            AutoShape autoShape = (AutoShape) shape;
            
            if (len == 1) {
                // case 1. Single TextBoundsRect.
                textBounds = textBoxBounds[0].toRect(shape, refBounds);
                
            } else if (len == 2) {
                if (isStartAligned(shape.getTextFormat())) {
                    // case 2. Double TextBoundsRect. 
                    textBounds = textBoxBounds[0].toRect(shape, refBounds);
                } else {
                    // case 2. Double TextBoundsRect.. 
                    textBounds = textBoxBounds[1].toRect(shape, refBounds);
                }
                
            } else if (len == 3) {
                // case 3. Triple TextBoundsRect.
                textBounds = selectBounds(textBoxBounds, autoShape, refBounds);
                
            } else if (len == 6) {
                // case 4. sexfold TextBoundsRect.
                if (isStartAligned(shape.getTextFormat())) {
                    textBounds = selectBounds(textBoxBounds, autoShape, refBounds);
                } else {
                    // Only the last three rects are interpolated when the anchor is not
                    // start-aligned. The first three are used by the branch above.
                    TextBoxRect.TextBoxBounds[] halfBounds = new TextBoxRect.TextBoxBounds[3];
                    System.arraycopy(textBoxBounds, 3, halfBounds, 0, 3);
                    textBounds = selectBounds(halfBounds, autoShape, refBounds);
                }
            }
            
            if (textBounds == null) {
                throw new IllegalStateException("Can't find matching textboxrect.");
            }
        }
                
        return textBounds;
    }

    /**
     * triple text bounds를 가지고 최종 textbox의 Rectangle을 갖고옵니다.
     * 
     * @param tTextBounds triple textbounds
     * @param shape 도형
     * @param refBounds 도형의  reference bounds. 수식은 대부분 reference bounds에 대한 상대적인 관계로 구성됩니다.
     *
     * @return textbox의 Rectangle.
     */
    private static final Rectangle selectBounds(TextBoxRect.TextBoxBounds[] tTextBounds, AutoShape shape, Rectangle refBounds) {
        
        final Range range;
        final AdjustHandle[] handles = shape.getAdjustHandles();
        
        // Interpolation is driven by a single adjust value, so a shape with no handle or with
        // several handles cannot choose among the three rects.
        if(handles == null || handles.length != 1) {
           throw new IllegalStateException("textboxrect의 개수가 3개인 도형의 adjust handle은  반드시 한개여야 합니다. " +
                "<adjust handles :" + handles + ">");
        }
        
        final AdjustHandle handle = shape.getAdjustHandles()[0];
        boolean isAdjHorizontal = true;
        
        // A handle with an x range is treated as horizontal and its range is evaluated against
        // width. Without one, the y range is used against height.
        Range xRange = handle.xRange;
        
        if(xRange == null) {
            isAdjHorizontal = false;
            range = handle.yRange;
        } else {
            range = xRange;
        }
        
        final double adjStart  = range.start.evaluate(shape, isAdjHorizontal, refBounds);
        final double adjEnd    = range.end.evaluate(shape, isAdjHorizontal, refBounds);
        // For example, a range from 0 to 21600 gives a middle of 10800.
        final double adjMiddle = adjStart + (adjEnd - adjStart) / 2.0;
        final int    adjValue  = shape.getAdjustValue(0);
        Rectangle ret;
        
        
        // Values at or past either end clamp to the end rects. Between the ends, each half of the
        // range blends linearly between neighbouring rects.
        if(adjValue <= adjStart) { // case 1. adj값이 처음..
            
            ret = tTextBounds[0].toRect(shape, refBounds);
        
        } else if(adjValue > adjStart && adjValue < adjMiddle) { // case2. adjstart, mid사이
            
            // For example, start 0, middle 10800 and adjValue 5400 give a ratio of 0.5: halfway
            // between rect 0 and rect 1.
            double ratio = (adjValue - adjStart) / (adjMiddle - adjStart);
            ret = interpolateBounds(tTextBounds[0], tTextBounds[1], shape, ratio, refBounds);
            
        } else if (adjValue == adjMiddle) { // case3. 딱 mid면... 제 2bounds rect 전달
        
            ret = tTextBounds[1].toRect(shape, refBounds);
            
        } else if (adjValue > adjMiddle && adjValue < adjEnd) { // case4. mid ~end 사이
            
            double ratio = (adjValue - adjMiddle) / (adjEnd - adjMiddle);
            ret = interpolateBounds(tTextBounds[1], tTextBounds[2], shape, ratio, refBounds);
            
        } else if(adjValue >= adjEnd) { // case5. adj 끝 이상이면 제3 bounds rect전달
        
            ret = tTextBounds[2].toRect(shape, refBounds);
        
        } else {
            // This branch is reached only when a comparison fails, as with a NaN range end. The
            // null result then causes the IllegalStateException in computeBounds.
            ret = null;
        }
        
        return ret;
    }
    
    
    /**
     * <code>TextBoundsInfo</code> 객체 2개 사이의 보간된 <code>bounds</code>를 반환합니다.
     * 
     * @param info1 제 1 textbounds.
     * @param info2 제 2 textbounds.
     * @param shape 대상도형
     * @param ratio 보간 ratio
     * @param refBounds reference bounds
     *
     * @return 보간된 adj값에 따른 rect.
     */
    private static final Rectangle interpolateBounds(TextBoxRect.TextBoxBounds info1, TextBoxRect.TextBoxBounds info2, AutoShape shape, 
        double ratio, Rectangle refBounds) {
        
        int ax1 = info1.getLeft(shape, refBounds);
        int ay1 = info1.getTop(shape, refBounds);
        int ax2 = info1.getRight(shape, refBounds);
        int ay2 = info1.getBottom(shape, refBounds);
        
        int bx1 = info2.getLeft(shape, refBounds);
        int by1 = info2.getTop(shape, refBounds);
        int bx2 = info2.getRight(shape, refBounds);
        int by2 = info2.getBottom(shape, refBounds);
        
        // Each edge is blended separately and rounded to int. For example, left 100 to 300 at
        // ratio 0.25 gives 100 + 50 = 150.
        int x1 = ax1 + (int) Math.round((bx1 - ax1) * ratio);
        int y1 = ay1 + (int) Math.round((by1 - ay1) * ratio);
        int x2 = ax2 + (int) Math.round((bx2 - ax2) * ratio);
        int y2 = ay2 + (int) Math.round((by2 - ay2) * ratio);
        
        // Corners may cross after blending, so the rect is normalised with min and abs to keep
        // width and height non-negative.
        return new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
    
    /**
     * start align인지 아닌지를 판단하는 코드
     * 
     * @param tf text format객체
     *
     * @return 시작값 정렬 여부
     */
    private static final boolean isStartAligned(TextFormat tf) {
        // Only anchor values 0 and 4 count as start-aligned. Every other value selects the second
        // rect, or the second half of six rects.
        int anchor = tf.getIntProperty(TextFormat.ANCHOR);
        boolean react;
        
        switch(anchor) {
        case 0:
        case 4:
            react = true;
            break;
        default:
            react = false;            
        }
        
        return react;
    }
    
    /**
     * <code>boundsSequence</code>를 파싱해서 그것을 배열로 전환해 냅니다.
     * 
     * <p>자! 예를 들어~
     * 
     * boundsSequence= {@literal "lef, top, rigt, bottom, lef, top, rigt, bottom, lef, top, rigt, bottom"}
     * 로 들어오면.. textBoundsRect가 3개 정의된걸로 분석이 되겠지요.
     * 
     * @param boundsSequence ',' 또는 ';'로 구분된 bounds 값들
     * 
     * @return {@link TextBoxRect.TextBoxBounds} 객체 배열
     */
    private static final TextBoxRect.TextBoxBounds[] parseBounds(String boundsSequence) {
        
        final ArrayList argList = new ArrayList();
        
        // Commas and semicolons are interchangeable, and empty tokens are skipped. This means ",,"
        // does not produce a zero argument.
        final StringTokenizer st = new StringTokenizer(boundsSequence, ";,");
        
        // 문자열을 파라메터단위로 분리해낸다.
        while(st.hasMoreTokens()) {
            String argument = st.nextToken();
            argList.add(Argument.parse(argument));
        }
        
        // textbounds sequence단위로 분리해서 생성자를 구성해준다.
        TextBoxRect.TextBoxBounds[] boundsArray = new TextBoxRect.TextBoxBounds[argList.size()/4];
        // Leftover values beyond a multiple of four are dropped. For example, 10 values give 2
        // rects, and the last 2 values are ignored.
        for(int i = 0; i < boundsArray.length; i++) {
            boundsArray[i] = new TextBoxRect.TextBoxBounds((Argument) argList.get(i*4),
                                                       (Argument) argList.get(i*4+1),
                                                       (Argument) argList.get(i*4+2),
                                                       (Argument) argList.get(i*4+3));
            
        }
        
        return boundsArray;
    }

	/**
	 * textbox의 <code>bounds</code> 정보입니다. 좌상단 (x1, y1)과 우하단 (x2, y2)을 수식 인자로 가집니다.
	 */
	public static class TextBoxBounds implements Serializable {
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
	    public TextBoxBounds(Argument x1, Argument y1, Argument x2, Argument y2) {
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
	    public final Rectangle toRect(IShape shape, Rectangle refBounds) {
        
	        // Formulas may give right < left or bottom < top. The rect below is normalised so its
	        // width and height are never negative.
	        final int left = getLeft(shape, refBounds);
	        final int top = getTop(shape, refBounds);
	        final int right = getRight(shape, refBounds);
	        final int bottom = getBottom(shape, refBounds);
        
	        return new Rectangle(Math.min(left, right),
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
	    public final int getBottom(IShape shape, Rectangle refBounds) {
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
	    public final int getRight(IShape shape, Rectangle refBounds) {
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
	    public final int getTop(IShape shape, Rectangle refBounds) {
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
	    public final int getLeft(IShape shape, Rectangle refBounds) {
	        return (int) Math.round(x1.evaluate(shape, true, refBounds));
	    }

	}
}
