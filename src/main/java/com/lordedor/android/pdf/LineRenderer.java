package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.tf.drawing.LineFormat;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;

import java.awt.geom.GeneralPath;

/**
 * 선 렌더링을 처리하는 클래스
 */
final class LineRenderer {
    /**
     * 선 효과를 적용하여 그림을 그린다.
     * @param backCanvas 배경 캔버스
     * @param paint 스타일
     * @param lineEffect 선 효과들
     * @param path 선 경로
     * @param strokeWidth 선 굵기
     */
    static void drawPathWithEffect(Canvas backCanvas, Paint paint, int lineEffect, GeneralPath path, float strokeWidth) {
        // The caller's xfermode is captured here and put back after the switch, because cases 1 to
        // 4 leave XOR set on the shared paint.
        final Xfermode savedXfermode = paint.getXfermode();
        final Path awtPath = ShapePathUtil.toPath(path);
        
        // Values 1 to 3 take the double-line path, 4 the triple-line path; any other value draws
        // the path once with the paint as given.
        switch (lineEffect) {
            case 1:
            case 2:
            case 3: {
                //이중선 그리기
                final RectF lineRect = new RectF();
                awtPath.computeBounds(lineRect, true);
                
                //버퍼 비트맵 생성
                final Bitmap bufferBitmap = Bitmap.createBitmap(Math.max(1, (int)(lineRect.width() + strokeWidth)),
                        Math.max(1, (int)(lineRect.height() + strokeWidth)), Bitmap.Config.ARGB_8888);
                final Canvas bufferCanvas = new Canvas(bufferBitmap);
                
                //선 굵기의 절반만큼 버퍼 원점 이동
                final float halfWidth = strokeWidth / 2.0f;
                // Shifting by half the stroke keeps the outer edge of the thick stroke inside the
                // buffer instead of clipping at its top-left.
                bufferCanvas.translate(halfWidth - lineRect.left, halfWidth - lineRect.top);
                
                //외곽선
                paint.setStrokeWidth(strokeWidth);
                bufferCanvas.drawPath(awtPath, paint);
                
                //내부선
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                paint.setStrokeWidth(strokeWidth / 3.0f);
                bufferCanvas.drawPath(awtPath, paint);
                
                //원본 캔버스로 그리기
                backCanvas.drawBitmap(bufferBitmap, lineRect.left - halfWidth, lineRect.top - halfWidth, null);
                break;
            }
            
            case 4: {
                //삼중선 그리기
                final RectF lineRect = new RectF();
                awtPath.computeBounds(lineRect, true);
                
                //버퍼 비트맵 생성
                final Bitmap bufferBitmap = Bitmap.createBitmap(Math.max(1, (int)(lineRect.width() + strokeWidth)),
                        Math.max(1, (int)(lineRect.height() + strokeWidth)), Bitmap.Config.ARGB_8888);
                final Canvas bufferCanvas = new Canvas(bufferBitmap);
                
                //선 굵기의 절반만큼 버퍼 원점 이동
                final float halfWidth = strokeWidth / 2.0f;
                bufferCanvas.translate(halfWidth - lineRect.left, halfWidth - lineRect.top);
                
                //외곽선
                paint.setStrokeWidth(strokeWidth);
                bufferCanvas.drawPath(awtPath, paint);
                
                //내부선
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                // The two-thirds XOR clears a band and the one-third XOR refills its centre,
                // giving three lines for a width of 9: outer 3, gap, centre 3.
                paint.setStrokeWidth(strokeWidth * 2.0f / 3.0f);
                bufferCanvas.drawPath(awtPath, paint);
                
                // The paint still carries XOR and this width after this draw.
                paint.setStrokeWidth(strokeWidth / 3.0f);
                bufferCanvas.drawPath(awtPath, paint);
                //원본 캔버스로 그리기
                backCanvas.drawBitmap(bufferBitmap, lineRect.left - halfWidth, lineRect.top - halfWidth, null);
                break;
            }
            
            default:
                backCanvas.drawPath(awtPath, paint);
                break;
        }
        
        // Stroke width is not restored, so the paint leaves with whatever width the last branch
        // set.
        paint.setXfermode(savedXfermode);
    }
    
    /**
     * 선을 그린다.
     * @param backCanvas 배경 {@link Canvas}
     * @param lineFormat 선 포맷
     * @param path 경로
     * @param paint 칠할 {@link Paint}
     * @param textRenderingModel 선 효과 적용 여부
     */
    static void drawLineEnds(Canvas backCanvas, LineFormat lineFormat, GeneralPath path, Paint paint, boolean textRenderingModel) {
        // When false, the path is handed straight to drawShape and the line format, arrowheads and
        // line style are ignored.
        if (textRenderingModel) {
            int startArrowType = lineFormat.getIntProperty(LineFormat.START_ARROW_TYPE);
            // These width and length reads have no effect on the result.
            lineFormat.getIntProperty(LineFormat.START_ARROW_WIDTH);
            lineFormat.getIntProperty(LineFormat.START_ARROW_LENGTH);
            int endArrowType = lineFormat.getIntProperty(LineFormat.END_ARROW_TYPE);
            lineFormat.getIntProperty(LineFormat.END_ARROW_WIDTH);
            lineFormat.getIntProperty(LineFormat.END_ARROW_LENGTH);
            int lineEffect = lineFormat.getIntProperty(LineFormat.compoundStyleKey);
            
            if ((backCanvas != null) && (path != null) && (paint != null)) {
                final RectF clipRect = new RectF(backCanvas.getClipBounds());
                
                // Alpha channel 처리
                int paintAlpha = paint.getAlpha();
                int saveCount = -1;
                
                // A translucent paint is drawn opaque inside a layer that carries the alpha, so
                // overlapping strokes in the double and triple effects do not darken where they
                // cross.
                if (paintAlpha != 255) {
                    saveCount = backCanvas.saveLayerAlpha(clipRect, paintAlpha, Canvas.ALL_SAVE_FLAG);
                }
                
                Paint lineEndPaint = new Paint(paint);
                // Alpha goes to 255 on a copy so the caller's paint keeps its alpha.
                lineEndPaint.setAlpha(255);
                
                //선 끝 모양 확인
                LineEndStyle lineEndStart = LineEndStyle.fromType(startArrowType);
                LineEndStyle lineEndEnd = LineEndStyle.fromType(endArrowType);
                final float lineWidth = lineEndPaint.getStrokeWidth();
                
                // The body of the line is drawn whatever its ends; the arrowheads themselves are not
                // drawn here, so the end styles above have no effect on the result.
                drawPathWithEffect(backCanvas, lineEndPaint, lineEffect, path, lineWidth);
                
                // saveCount is -1 unless a layer was saved above, and this check uses the same
                // condition so the two always pair.
                if (paintAlpha != 255) {
                    backCanvas.restoreToCount(saveCount);
                }
            }
        } else {
            ((ShapeDecorator) backCanvas).drawShape(path, paint);
        }
    }
}
