/*
 * Draws a shape together with its glow, soft-edge, inner and outer shadow, 3D and reflection
 * effects onto an Android canvas. drawEffects finds the shape's rotated and flipped bounding box,
 * widened by the stroke. When DrawingImageManager holds no image for the shape's ShapeImageKey, it
 * first renders the shape into an offscreen bitmap, then asks the manager for the effect-applied
 * bitmap and scales and offsets it back into canvas space. A reflection built from a second
 * bitmap, keyed by ReflectionImageKey, is drawn below the shape before the effected image and text
 * go on top. The canvas save state is restored and the temporary bitmap recycled on every exit.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.image.ReflectionImageKey;
import com.tf.thinkdroid.drawing.image.ShapeImageKey;
import com.tf.thinkdroid.drawing.image.ShapeKeyBase;
import com.tf.thinkdroid.drawing.view.effects.ShapeEffectBase;

import java.util.Iterator;
import java.util.Set;

/**
 * 특수 효과의 렌더링을 담당하는 클래스.
 * 
 */
public final class ShapeEffectRenderer extends ShapeEffectBase {

    /**
     * 생성자.
     * 
     * @param shapeRenderer
     */
    public ShapeEffectRenderer(final ShapeRenderer shapeRenderer) {
        // The shapeRenderer used throughout drawEffects for path building, content drawing and
        // cancellation is not declared here but inherited from the base class.
        super(shapeRenderer);
    }

    /**
     * 도형에 특수 효과(그림자, 네온, 부드러운 가장자리, 반사, 입체)를 적용하여 그린다.
     * @param canvas
     *            그리기에 사용될 Canvas
     * @param drawingShape
     *            효과를 계산할 도형의 모델
     * @param origRenderingBounds
     *            도형의 전체 영역
     * @param targetRenderingBounds
     *            도형이 출력될 사각 영역
     * @param zoom
     *            확대/축소 비율 (1.0 == 100%)
     */
    @Override
    public final void drawEffects(Canvas canvas, final IShape drawingShape,
        final Rect origRenderingBounds,
        final RectF targetRenderingBounds, final float zoom) {

        // Each format object is dereferenced unguarded, so the shape must return non-null formats
        // even when an effect is off.
        GlowFormat glowEffect = drawingShape.getGlowFormat();
        ReflectionFormat reflectionEffect = drawingShape.getReflectionFormat();
        SoftEdgesFormat softEdgeEffect = drawingShape.getSoftEdgesFormat();
        InnerShadowFormat innerShadow = drawingShape.getInnerShadowFormat();
        OuterShadowFormat outerShadow = drawingShape.getOuterShadowFormat();

        boolean isGlow = glowEffect.getBooleanProperty(GlowFormat.ENABLED);
        boolean isReflection = reflectionEffect.getBooleanProperty(ReflectionFormat.ENABLED);
        boolean isSoftEdge = softEdgeEffect.getBooleanProperty(SoftEdgesFormat.enabledKey);
        boolean isInnerShadow = innerShadow.getBooleanProperty(InnerShadowFormat.ENABLED);
        boolean isOuterShadow = outerShadow.getBooleanProperty(OuterShadowFormat.ENABLED);

        // This count is restored in the finally block, so every nested save below is undone even
        // when drawing throws part way.
        int oldSaveCount = canvas.save();

        Bitmap cacheBitmap = null;

        try {
            float width = targetRenderingBounds.width();
            float height = targetRenderingBounds.height();
            boolean horizontalFlip = drawingShape.isFlipH();
            boolean verticalFlip = drawingShape.isFlipV();
            double rotatedAngle = drawingShape.getRotation();
            // The box sits at the origin with the target size, so its centre is the pivot that
            // createFlipAndRotation uses for flip and rotation.
            Rectangle bounds = new Rectangle(0, 0, (int) width, (int) height);
            GeneralPath path = null;
            // For type 20 only the path from createShapeArea(1, ...) is used; other auto shapes
            // append that path to the one from createShapeArea(0, ...), so the bounds cover both.
            if (drawingShape instanceof AutoShape) {
                // 20: 직선 도형
                if (drawingShape.getShapeType() == 20) {
                    path = shapeRenderer.createShapeArea(1, width, height);
                } else {
                    GeneralPath outlinePath =
                        shapeRenderer.createShapeArea(1, width, height);
                    path = shapeRenderer.createShapeArea(0, width, height);
                    path.append(outlinePath, false);
                }
            }
            // Bounding box of the path after flip and rotation, which is the area every cache
            // bitmap and effect image below is sized and placed against.
            Rectangle transformedBounds =
                ShapeTransformUtil.createFlipAndRotation(drawingShape,
                    bounds.getCenterX(), bounds.getCenterY()).createTransformedShape(path).getBounds();

            // 라인폭에 의해 더 넓어질 영역확보를 해준다.
            float calcedWidth;
            float calcedHeight;
            // Stays 0 when the shape has no stroke, so the half-width offsets below then vanish.
            float calcedLineWidth = 0;
            calcedWidth = (float) (double) transformedBounds.width;
            calcedHeight = (float) (double) transformedBounds.height;
            if (drawingShape.isStrokeOK()) {
                LineFormat lineEffect = drawingShape.getLineFormat();
                double doubleProperty = lineEffect.getDoubleProperty(LineFormat.widthKey);
                // The stroke width in points becomes pixels at the current zoom; half of it is
                // added on each side of the box.
                calcedLineWidth = ShapePaintHelper.pointsToPixels(doubleProperty, zoom);
                // Caps and joins can stick out past the stroke width, so the width is enlarged by
                // the larger of the two style ratios. Example: cap 0 and join 2 give 2 and 5; a 1
                // pt line multiplies both by sqrt(4/1) = 2, giving 4 and 10, so the width grows
                // tenfold.
                if (lineEffect.hasCapOrJoin()) {
                    int captype = lineEffect.getIntProperty(LineFormat.capStyleKey);
                    float ratioX = getLineScale(captype);
                    int ajointype = lineEffect.getIntProperty(LineFormat.joinStyleKey);
                    float ratioY = getLineScale(ajointype);
                    if (doubleProperty > 0 && doubleProperty < 4) {
                        float a = (float) Math.sqrt(4 / doubleProperty);
                        ratioX *= a;
                        ratioY *= a;
                    }
                    calcedLineWidth *= Math.max(ratioX, ratioY);
                }
                calcedWidth += calcedLineWidth;
                calcedHeight += calcedLineWidth;
            }

            // The cache area starts half a line width left of and above the transformed box, so
            // the stroke's outer half fits inside it.
            float tempLeft = transformedBounds.x - (calcedLineWidth / 2);
            float tempTop = transformedBounds.y - (calcedLineWidth / 2);
            float tempRight = tempLeft + calcedWidth;
            float tempBottom = tempTop + calcedHeight;
            RectF cacheBounds = new RectF(tempLeft, tempTop, tempRight, tempBottom);
            // The key built from the shape, padded size and flips is the cache lookup key, and its
            // threeDEnabled flag also decides whether the effect path runs.
            ShapeImageKey imageKey =
                new ShapeImageKey(drawingShape, calcedWidth, calcedHeight, horizontalFlip,
                    verticalFlip);

            boolean useMinus5s = false;
            // True when the original and target bounds differ in width or height; it is only
            // passed on to getEffectedBitmap.
            if (origRenderingBounds.width() != targetRenderingBounds.width()
                || origRenderingBounds.height() != targetRenderingBounds.height()) {
                useMinus5s = true;
            }

            Bitmap effectedBitmap = null;
            boolean textContentsDrawn = false;
            // The same effect test is repeated before the effected-bitmap recycle in the
            // reflection step and before the final draw, so the three must be changed together.
            if (isGlow || isSoftEdge || isInnerShadow || isOuterShadow || imageKey.threeDEnabled) {
                int shapeOldSave = canvas.save();
                // cached image
                boolean existBitmapCache = DrawingImageManager.existBitmapCache(imageKey);
                // On a hit, the stored key equal to the new one is found in a snapshot of the
                // cache and used instead, so later size math reads the zIndex, stateFlags and
                // margin fields saved on that key.
                if (existBitmapCache) {
                    Set<ShapeKeyBase> keySet = DrawingImageManager.getCache().snapshot().keySet();
                    Iterator<ShapeKeyBase> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        ShapeKeyBase next = iterator.next();
                        if (imageKey.equals(next)) {
                            imageKey = (ShapeImageKey) next;
                            break;
                        }
                    }
                } else {
                    // createRatioBitmap can return a bitmap of another size than asked for; its
                    // real width and height go into the key's zIndex and stateFlags, and the
                    // canvas is scaled by real size over requested size so drawing in padded units
                    // fills it.
                    cacheBitmap =
                        DrawingImageManager.createRatioBitmap((int) calcedWidth, (int) calcedHeight,
                            Bitmap.Config.ARGB_8888, shapeRenderer.cancelInfo);
                    imageKey.zIndex = cacheBitmap.getWidth();
                    imageKey.stateFlags = cacheBitmap.getHeight();
                    Canvas cacheCanvas = new Canvas(cacheBitmap);
                    float xRatio = cacheBitmap.getWidth() / calcedWidth;
                    float yRatio = cacheBitmap.getHeight() / calcedHeight;
                    cacheCanvas.scale(xRatio, yRatio);
                    // Moves the padded box's top-left corner to the bitmap origin, matching the
                    // cacheBounds placement above.
                    cacheCanvas.translate(-transformedBounds.x + (calcedLineWidth / 2),
                        -transformedBounds.y + (calcedLineWidth / 2));
                    shapeRenderer.drawShapeContent(cacheCanvas, drawingShape, origRenderingBounds,
                        targetRenderingBounds, zoom, false);

                    // Marks that the content was just redrawn, which forces the reflection source
                    // to be rebuilt as well.
                    textContentsDrawn = true;
                }

                effectedBitmap =
                    DrawingImageManager.getEffectedBitmap(cacheBitmap,
                        imageKey, shapeRenderer.cancelInfo, useMinus5s);

                // Starts as x and y margins in bitmap pixels; effects that spread past the shape
                // push the image left and up, and the array is later reused for the final left and
                // top.
                int[] imageMarginEmu = new int[]{ 0, 0 };
                // outer shadow
                if (isOuterShadow) {
                    imageMarginEmu[0] -= imageKey.outerShadowFlipX;
                    imageMarginEmu[1] -= imageKey.outerShadowFlipY;
                }
                // glow
                if (isGlow) {
                    imageMarginEmu[0] -= imageKey.glowAlpha;
                    imageMarginEmu[1] -= imageKey.glowAlpha;
                }

                // 효과 이미지의 최종 크기와 위치
                {
                    // Canvas units per bitmap pixel. Example: transformed width 100, line width 4
                    // and a key width of 52 give 2, so a margin of -5 moves the image 10 units
                    // left.
                    float xRatio = (transformedBounds.width + calcedLineWidth) / imageKey.zIndex;
                    float yRatio = (transformedBounds.height + calcedLineWidth) / imageKey.stateFlags;
                    int left = (int) (transformedBounds.x - (calcedLineWidth / 2) + imageMarginEmu[0]
                        * xRatio);
                    int top = (int) (transformedBounds.y - (calcedLineWidth / 2) + imageMarginEmu[1]
                        * yRatio);
                    imageMarginEmu[0] = left;
                    imageMarginEmu[1] = top;
                    float right = imageMarginEmu[0] + effectedBitmap.getWidth() * xRatio;
                    float bottom = imageMarginEmu[1] + effectedBitmap.getHeight() * yRatio;
                    cacheBounds = new RectF(imageMarginEmu[0], imageMarginEmu[1], right, bottom);
                }

                // Only the save made for this block is undone here; the outer save stays active
                // until the finally block.
                canvas.restoreToCount(shapeOldSave);
            }

            // reflection
            if (isReflection) {
                int oldSave = canvas.save();
                shapeRenderer.drawTextContent(null, drawingShape, width, height, zoom);

                // cached reflection bitmap
                ReflectionImageKey reflectionImageKey =
                    new ReflectionImageKey(imageKey.hashCode(), reflectionEffect,
                        rotatedAngle, horizontalFlip, verticalFlip);
                // Rebuild the reflection source when it is not cached, when the content has just
                // been drawn, when the shape has text, or when the key has no bitmap size.
                if (!DrawingImageManager.existBitmapCache(reflectionImageKey)
                    || textContentsDrawn || drawingShape.getTextFormat() != null
                    || imageKey.zIndex == 0) {
                    // Without another effect no effected bitmap exists yet, so the plain shape is
                    // rendered here the same way as in the cache-miss step.
                    if (effectedBitmap == null) {
                        effectedBitmap =
                            DrawingImageManager.createRatioBitmap(
                                (int) calcedWidth, (int) calcedHeight, Bitmap.Config.ARGB_8888,
                                shapeRenderer.cancelInfo);
                        imageKey.zIndex = effectedBitmap.getWidth();
                        imageKey.stateFlags = effectedBitmap.getHeight();
                        Canvas cacheCanvas = new Canvas(effectedBitmap);
                        float xRatio = effectedBitmap.getWidth() / calcedWidth;
                        float yRatio = effectedBitmap.getHeight() / calcedHeight;
                        cacheCanvas.scale(xRatio, yRatio);
                        cacheCanvas.translate(-transformedBounds.x + (calcedLineWidth / 2),
                            -transformedBounds.y + (calcedLineWidth / 2));
                        shapeRenderer.drawShapeContent(cacheCanvas, drawingShape,
                            origRenderingBounds, targetRenderingBounds, zoom, false);
                    }
                    int[] reflectionMargin = new int[]{ 0, 0 };
                    if (isOuterShadow) {
                        reflectionMargin[0] -= imageKey.outerShadowFlipX;
                        reflectionMargin[1] -= imageKey.outerShadowFlipY;
                    }
                    if (isGlow) {
                        reflectionMargin[0] -= imageKey.glowAlpha;
                        reflectionMargin[1] -= imageKey.glowAlpha;
                    }
                    // Unlike the effect step, these margins are added unscaled, in bitmap pixels.
                    reflectionMargin[0] =
                        (int) (transformedBounds.x - (calcedLineWidth / 2) + reflectionMargin[0]);
                    reflectionMargin[1] =
                        (int) (transformedBounds.y - (calcedLineWidth / 2) + reflectionMargin[1]);
                    RectF bitmapBounds =
                        new RectF(reflectionMargin[0], reflectionMargin[1],
                            reflectionMargin[0] + effectedBitmap.getWidth(),
                            reflectionMargin[1] + effectedBitmap.getHeight());
                    // Inverse of the canvas-per-pixel ratio, mapping the effect image bounds into
                    // bitmap pixel space so the reflection source bitmap is sized at bitmap
                    // resolution.
                    float wScale = imageKey.zIndex / (transformedBounds.width + calcedLineWidth);
                    float hScale = imageKey.stateFlags / (transformedBounds.height + calcedLineWidth);
                    RectF contentBounds = new RectF(cacheBounds);
                    drawingShape.getTextFormat();
                    float scaledLeft = transformedBounds.x - (calcedLineWidth / 2)
                        + (contentBounds.left - (transformedBounds.x - (calcedLineWidth / 2))) * wScale;
                    float scaledTop = transformedBounds.y - (calcedLineWidth / 2)
                        + (contentBounds.top - (transformedBounds.y - (calcedLineWidth / 2))) * hScale;
                    float scaledRight = wScale * contentBounds.width() + scaledLeft;
                    float scaledBottom = hScale * contentBounds.height() + scaledTop;
                    RectF scaledBounds = new RectF(scaledLeft, scaledTop, scaledRight, scaledBottom);
                    // Reassigning cacheBitmap makes this reflection source the bitmap recycled in
                    // the finally block.
                    cacheBitmap = Bitmap.createBitmap((int) scaledBounds.width(),
                        (int) scaledBounds.height(), Bitmap.Config.ARGB_8888);
                    Canvas reflectionCanvas = new Canvas(cacheBitmap);
                    reflectionCanvas.translate(-scaledBounds.left, -scaledBounds.top);
                    reflectionCanvas.drawBitmap(effectedBitmap, null, bitmapBounds, null);
                    // The effected bitmap is freed here only when the final draw will not need it,
                    // which is exactly when no non-reflection effect is on.
                    if (!(isGlow || isSoftEdge || isInnerShadow || isOuterShadow
                        || imageKey.threeDEnabled)) {
                        effectedBitmap.recycle();
                    }
                    reflectionCanvas.scale(imageKey.zIndex / calcedWidth,
                        imageKey.stateFlags / calcedHeight);
                    if ((int) calcedWidth != imageKey.zIndex
                        && (int) calcedHeight != imageKey.stateFlags) {
                        reflectionCanvas.translate(transformedBounds.x / 2.0f,
                            transformedBounds.y / 2.0f);
                    }
                    // Text is drawn into the reflection source after the shape image, so reflected
                    // text appears in the reflection too.
                    shapeRenderer.drawTextContent(reflectionCanvas, drawingShape, width, height, zoom);
                }
                Bitmap reflectedBitmap =
                    DrawingImageManager.getReflectionBitmap(cacheBitmap, reflectionImageKey,
                        shapeRenderer.cancelInfo);
                // draw reflection
                float reflectionHeight = (int) reflectionImageKey.distance;

                float wCalc = (transformedBounds.width + calcedLineWidth) / imageKey.zIndex;
                float hCalc = (transformedBounds.height + calcedLineWidth) / imageKey.stateFlags;
                RectF textContentsBounds = new RectF(cacheBounds);
                drawingShape.getTextFormat();
                // The reflection starts from the bottom edge of the transformed shape box.
                float calcTop = transformedBounds.y + transformedBounds.height;
                calcTop -= 0;
                if (isOuterShadow) {
                    // When the effect image reaches below the shape box, calcTop is reduced by
                    // that overhang before the distance offset is added.
                    int oSlashY = (int) (cacheBounds.bottom - calcTop);
                    if (oSlashY > 0) {
                        calcTop -= oSlashY;
                    }
                }
                String str = reflectionHeight + "";
                CSS2UnitValue.Unit emuUnit = CSS2UnitValue.Unit.emu;
                float rSize = CSS2UnitValue.convert(str, emuUnit);
                // The converted size is scaled by dpi over 1440 and by zoom; for example rSize
                // 1440, dpi 160 and zoom 1 give a 160 unit shift down.
                float yChange = rSize * AppDisplayConfig.dpi / 1440.0f * zoom;
                calcTop += yChange;
                // The reflected bitmap is stretched by the same canvas-per-pixel ratios as the
                // effect image and aligned with its left edge.
                RectF sizeBounds =
                    new RectF(textContentsBounds.left, calcTop,
                        wCalc * reflectedBitmap.getWidth() + textContentsBounds.left,
                        hCalc * reflectedBitmap.getHeight() + calcTop);
                canvas.drawBitmap(reflectedBitmap, null, sizeBounds, null);
                canvas.restoreToCount(oldSave);
            }
            // draw the effected image, or the plain shape when there is no effect
            if (isGlow || isSoftEdge || isInnerShadow || isOuterShadow || imageKey.threeDEnabled) {
                int oldSave = canvas.save();
                // The effect image goes on top of any reflection already drawn, and text is drawn
                // over it because the cached content was rendered with its last argument false.
                canvas.drawBitmap(effectedBitmap, null, cacheBounds, null);
                shapeRenderer.drawTextContent(canvas, drawingShape, width, height, zoom);
                canvas.restoreToCount(oldSave);
            } else {
                // With no effect besides reflection the shape is drawn straight onto the canvas,
                // passing true where the offscreen renders pass false.
                shapeRenderer.drawShapeContent(canvas, drawingShape, origRenderingBounds,
                    targetRenderingBounds, zoom, true);
            }
        } catch (Throwable e) {
            // Any failure, including errors, is only printed, so the shape may be partly drawn or
            // missing while the caller goes on.
            e.printStackTrace();
        } finally {
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
            canvas.restoreToCount(oldSaveCount);
        }
    }

    /**
     * 선 모양 타입을 기준으로 보정할 비율값을 반환한다.
     * 
     * @param type
     *            선 모양 타입
     */
    private static float getLineScale(int type) {
        // Ratio used to enlarge the line width for cap and join styles: type 0 gives 2, type 2
        // gives 5, and any other value, including unknown ones, gives 3.
        switch (type) {
            case 0:
                return 2f;
            case 2:
                return 5f;
        }
        return 3f;
    }
}
