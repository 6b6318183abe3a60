package com.lordedor.android.pdf;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tf.common.imageutil.CancelFlag;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

import java.awt.geom.GeneralPath;

/**
 * 그림자 렌더링을 처리하는 클래스
 */
final class ShadowRenderer {
    /**
     * 그림자를 렌더링 하는 함수
     * @param backCanvas 배경 {@link Canvas}
     * @param shape 도형
     * @param shadowFormat 그림자 {@link OuterShadowFormat}
     * @param shadowRectLeft 도형 영역 왼쪽
     * @param shadowRectTop 도형 영역 위쪽
     * @param shadowRectWidth 도형 영역 너비
     * @param shadowRectHeight 도형 영역 높이
     * @param transform 도형 변환행렬
     * @param geomPath 도형 내부 경로
     * @param line 선 경로
     * @param linePath 선 경로
     * @param alpha 그림자 투명도
     * @param paintStart 그림자 종류 반영 여부
     * @param userRatio 배율
     * @param cancelFlag 취소 플래그
     */
    static void drawOuterShadow(final Canvas backCanvas, IShape shape, final OuterShadowFormat shadowFormat, 
            final float shadowRectLeft, final float shadowRectTop, final float shadowRectWidth,  final float shadowRectHeight,
            Matrix transform, final GeneralPath geomPath, final GeneralPath line, 
            final GeneralPath linePath, final int alpha, boolean paintStart, final float userRatio, CancelFlag cancelFlag) {

        // A separate alpha layer is used only for a filled shape with translucency, so fill and
        // line blend once as a whole.
        final boolean alphaFlag = (null != geomPath) && (alpha < 255);
        
        //그림자 렌더링의 save
        int saveCount = backCanvas.save();
        
        final Matrix trans = new Matrix();
        
	    final float width = shadowRectWidth;
        final float height = shadowRectHeight;
        
        //그림자 방향 반영
        float cx = shadowRectLeft + width / 2.0f;
        float cy= shadowRectTop + height / 2.0f;
        cx += shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_X) * width;
        cy += shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_Y) * height;
        
        float m00 = (float)shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X);
        float m01 = (float)shadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_X);
        float m10 = (float)shadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_Y);
        float m11 = (float)shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_Y);
        float m20 = (float)shadowFormat.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_X);
        float m21 = (float)shadowFormat.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_Y);
        
        // Negative Y perspective is clamped to two fixed strengths, one for values below -0.0002
        // and one for anything else below zero.
        if(m21 < -0.0002f) {
            m21 = -0.0045f;
        } else if (m21 < 0){
            m21 = -0.002f;
        }

        int distX = shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X);
        int distY = shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y);

        // Style 1 uses the secondary offsets and style 5 mirrors the offset, but only when
        // paintStart is set.
        if (paintStart) {
            final int shadowStyle = shadowFormat.getIntProperty(OuterShadowFormat.TYPE);
            switch (shadowStyle){ 
                case 1: 
                    distX = shadowFormat.getIntProperty(OuterShadowFormat.OFFSET2_X);
                    distY = shadowFormat.getIntProperty(OuterShadowFormat.OFFSET2_Y);
                    break;
                case 5:
                    distX *= -1;
                    distY *= -1;
                    break;
              default:
                    break; 
            } 
        }

        final float displayRatio = AppDisplayConfig.dpi;

        // EMU(914400 / inch) 단위의 거리를 화면 단위로 변환한다.
        final float[] elements = new float[9];
        elements[0] = m00;
        elements[1] = m01;
        // EMU offsets become pixels at the display dpi; at 160 dpi, 914400 EMU moves 160 pixels.
        elements[2] = (distX * displayRatio) / 914400.0f;
        elements[3] = m10;
        elements[4] = m11;
        elements[5] = (distY * displayRatio) / 914400.0f;
        elements[6] = m20;
        elements[7] = m21;
        elements[8] = 1f;
        
        trans.setValues(elements);
        
        // Pre and post translation apply scale, skew and perspective about the shadow origin
        // point, not the canvas origin.
        trans.preTranslate(-cx, -cy);
        trans.postTranslate(cx, cy);
        
        backCanvas.concat(trans);
        
        // The shape transform goes after the shadow matrix, so the shadow warps in canvas space
        // around the already-placed shape.
        backCanvas.concat(transform);
        
        //alpha 영향을 받는 경우 새로운 레이어를 잡는다.
        if(alphaFlag) {
            backCanvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);        
        }
        
        //그림자 Shape 그리기
        if (null != geomPath) {
            final Paint paint = ShapePaintHelper.createShadowFillPaint(shape, shadowFormat, paintStart);
            
            if (alphaFlag) {
                // Inside the alpha layer the paints are made opaque so the layer alone sets
                // translucency; dash effects are dropped there too.
                paint.setAlpha(255);
            }

            ((ShapeDecorator)backCanvas).drawShape(geomPath, paint);
        }
        
        //선 그림자 그리기
        if (null != line) {
            final Paint strokePaint = ShapePaintHelper.createShadowLinePaint(backCanvas, shape, shadowFormat, paintStart, userRatio, cancelFlag);
            if (alphaFlag) {
                strokePaint.setPathEffect(null);
                strokePaint.setAlpha(255);
            }
            
            final LineFormat lineFormat = shape.getLineFormat();
            LineRenderer.drawLineEnds(backCanvas, lineFormat, line, strokePaint, true);
        }
        
        //Alpha 값을 반영하기 위해 restore 한다.
        if (alphaFlag) {
            // Pops only the alpha layer; the outer state stays until restoreToCount at the end.
            backCanvas.restore();
        }
        
        // This shadow is drawn outside the alpha layer, so alpha is not applied as a whole to it.
        if (null != linePath) {
            final Paint linePaint = ShapePaintHelper.createShadowLinePaint(backCanvas, shape, shadowFormat, paintStart, userRatio, cancelFlag);
            final LineFormat lineFormat = shape.getLineFormat();
            
            //그림자
            if (null != line) {
                // When a line exists, false makes drawLineEnds call drawShape directly and skip
                // line effects.
                LineRenderer.drawLineEnds(backCanvas, lineFormat, linePath, linePaint, false);
            } else {
                LineRenderer.drawLineEnds(backCanvas, lineFormat, linePath, linePaint, true);
            }
        }

        //그림자 렌더링의 restore
        backCanvas.restoreToCount(saveCount); 
    }
    
    
}
