/*
 * Draws one shape model onto a canvas. The outer shadow is drawn first, then the fill, picture and
 * outline under the shape's flip-and-rotation matrix, and last any text under its own rotation.
 * Every draw call passes the screen bounds to setSize, and a size change clears the cached matrix
 * and paths. Paths are built lazily by createPath in the shape's own space and mapped to the
 * drawing size. The shadow, fill and line steps each hand the paths they used back to
 * TransformPool and clear the matching field, so the next step builds fresh ones.
 */
package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.util.TransformPool;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.drawing.util.UnitUtils;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.image.ReflectionImageKey;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;
import com.tf.thinkdroid.drawing.view.ShapeOutlines;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.ShapeView;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;

/**
 * 도형을 PDF 캔버스에 그린다.
 */
public class PdfCanvasShapeRenderer implements ShapeView {

    // 이 클래스의 핵심 필드

    protected final IShape model;

    /**
     * Flip-and-rotation transform about the shape centre. It is built once by getMatrix and kept
     * until sizeChanged clears it.
     */
    protected Matrix matrix;

    /**
     * Path-space size; -1 marks it as not yet known. setSize overwrites it, and
     * calculateSizeForPath fills it from the model only while it is still negative.
     */
    protected int width = -1;
    protected int height = -1;

    /**
     * Lazily built path caches, one per path type 0 to 3 of createPath. They are nulled on resize
     * and after each draw step that releases them to TransformPool.
     */
    protected GeneralPath fillPath = null;
    protected GeneralPath linePath = null;
    protected GeneralPath outPath = null;
    protected GeneralPath inPath = null;

    /**
     * Optional; without it drawText draws nothing.
     */
    ShapeTextRenderer textRenderer;

    /**
     * Passed to DrawingImageManager when bitmaps are fetched or created.
     */
    com.tf.common.imageutil.CancelFlag cancelInfo;

    public PdfCanvasShapeRenderer(IShape shape) {
        model = shape;
    }

    public IShape getModel() {
        return model;
    }

    /**
     * Invalidates cached geometry only when a dimension actually changes, so repeated draws at one
     * size reuse the matrix.
     */
    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            sizeChanged();
        }
    }

    /**
     * Uses the screen rectangle as the drawing rectangle too, at zoom 1.
     */
    @Override
    public void draw(Canvas canvas, Rect boundsOnScreen) {
        RectF bounds = new RectF(boundsOnScreen);
        draw(canvas, boundsOnScreen, bounds, 1.0f);
    }

    public void draw(Canvas canvas, Rect boundsOnScreen, float zoom) {
        RectF bounds = new RectF(boundsOnScreen);
        draw(canvas, boundsOnScreen, bounds, zoom);
    }

    /**
     * Same as the four-argument form with zoom fixed at 1.
     */
    @Override
    public void draw(Canvas canvas, Rect boundsOnScreen, RectF boundsOnCurrentCoordinateSystem) {
        draw(canvas, boundsOnScreen, boundsOnCurrentCoordinateSystem, 1.0f);
    }

    /**
     * The zoom value is passed to the shadow and line steps as their density.
     */
    @Override
    public void draw(Canvas canvas, Rect boundsOnScreen, RectF boundsOnCurrentCoordinateSystem, float zoom) {
        IShape shape = getModel();
        int type = shape.getShapeType();

        // The integer screen size becomes the path-space size, while the float rectangle below
        // becomes the output size the paths are mapped to.
        setSize(boundsOnScreen.width(), boundsOnScreen.height());

        float width = boundsOnCurrentCoordinateSystem.width();
        float height = boundsOnCurrentCoordinateSystem.height();

        // The outer save undoes the origin translate at the end. The inner save at count2 limits
        // the shape matrix to fill, picture and line, so text and shadow get their own transforms.
        int count = canvas.save();
        canvas.translate(boundsOnCurrentCoordinateSystem.left, boundsOnCurrentCoordinateSystem.top);

        boolean drawShadow = shape.isShadowOK();
        boolean drawFill = shape.isFillOK();
        boolean drawLine = shape.isStrokeOK();

        boolean isPicture = ShapeUtil.isPictureType(type);

        // For pictures, fill and outline are drawn only when their formats are explicitly defined
        // on the shape.
        if (isPicture) {
            drawFill &= shape.isDefined(IShape.FILL_FORMAT);
            drawLine &= shape.isDefined(IShape.LINE_FORMAT);
        }

        // Drawn before the shape matrix is applied, because drawShadow maps the shape box through
        // the same matrix itself.
        if (drawShadow) {
            drawShadow(canvas, shape, shape.getOuterShadowFormat(), width, height, zoom, isPicture);
        }

        int count2 = canvas.save();

        Matrix matrix = getMatrix(width, height);
        if (!matrix.isIdentity()) {
            canvas.concat(matrix);
        }

        // A zero width or height skips fill and picture, but the outline below is still drawn.
        if (width != 0 && height != 0) {
            if (drawFill) {
                drawFill(canvas, shape, shape.getFillFormat(), width, height);
            }
            if (isPicture) {
                BlipFormat blipFormat = shape.getBlipFormat();
                // A failing picture is only logged, so the outline and text still get drawn.
                try {
                    drawBlip(canvas, shape, blipFormat, width, height);
                } catch (Exception e) {
                    TFLog.debug(TFLog.Category.DRAWING, e.getMessage());
                }
            }
        }

        if (drawLine) {
            drawLine(canvas, shape, shape.getLineFormat(), width, height, zoom);
        }

        canvas.restoreToCount(count2);

        // Text is drawn only for plain shape types that carry a client textbox.
        if (ShapeUtil.isPlainShapeType(type)) {
            if (shape.getClientTextbox() != null) {
                TextFormat textFormat = shape.getTextFormat();
                Matrix matrix2 = new Matrix();

                float rotation = (float) shape.getRotation();
                boolean flipV = shape.isFlipV();
                // One flip alone mirrors the direction of turn, so the angle is negated. With both
                // flips or none it is kept.
                if (rotation != 0) {
                    if (shape.isFlipH() ^ flipV) {
                        rotation = -rotation;
                    }
                }

                // The text-format rotation counts quarter turns. Example: shape rotation 30 with
                // flipH only becomes -30, plus 1 × 90 gives 60. With flipV only it would be 60 +
                // 180 = 240.
                float rtn = (float) (rotation + 90f * textFormat.getDoubleProperty(TextFormat.ROTATION));
                matrix2.postRotate(flipV ? rtn + 180f : rtn, 0.5f * width, 0.5f * height);
                if (!matrix2.isIdentity()) {
                    canvas.concat(matrix2);
                }

                drawText(canvas, shape, (int) width, (int) height);
            }
        }

        canvas.restoreToCount(count);
    }

    /**
     * True for plain shape types, the same test draw uses before drawing text.
     */
    protected boolean canDisplayVirtualText(IShape shape) {
        int type = shape.getShapeType();
        return ShapeUtil.isPlainShapeType(type);
    }

    /**
     * Returns early when the format is missing or disabled. The density argument is forwarded to
     * ShadowRenderer.
     */
    protected void drawShadow(Canvas canvas, IShape shape, OuterShadowFormat format, float width, float height, float density, boolean isPictureType) {
        if (format == null) {
            return;
        }
        boolean enabled = format.getBooleanProperty(OuterShadowFormat.ENABLED);
        if (!enabled) {
            return;
        }

        Matrix matrix = getMatrix(width, height);

        // Picture types always include the fill area. Other shapes include it only when filling is
        // allowed and turned on.
        boolean includeFill = true;
        if (!isPictureType) {
            includeFill = shape.isFillOK() && shape.getFillFormat().getBooleanProperty(FillFormat.FILLED);
        }
        boolean includeLine = shape.isStrokeOK() && shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey);

        GeneralPath fillPath = null;
        GeneralPath outPath = null;
        GeneralPath inPath = null;

        if (includeFill) {
            fillPath = getFillPath(width, height);
        }
        if (includeLine) {
            outPath = getOutlinePath(width, height);
            inPath = getInlinePath(width, height);
        }

        // Opacity is scaled to 0–255 with rounding: 0.5 gives 128. No shadow is drawn at zero
        // opacity or when no path was built.
        double opac = format.getDoubleProperty(OuterShadowFormat.OPACITY);
        if (opac > 0 && (fillPath != null || outPath != null || inPath != null)) {
            int alpha = (int) Math.round((opac * 255));

            // The unrotated box is mapped through the shape matrix to get its axis-aligned bounds.
            // Example: 100×50 rotated 90 degrees gives left 25, top -25, width 50, height 100.
            RectF rect = new RectF(0f, 0f, width, height);
            matrix.mapRect(rect);

            float x = rect.left;
            float y = rect.top;
            width = rect.width();
            height = rect.height();

            int blur = format.getIntProperty(OuterShadowFormat.TYPE);
            boolean fillBlurShadow = blur == 1 || blur == 5;

            // Shadow types 1 and 5 get an extra pass with the flag true, before the regular pass
            // that every enabled shadow gets.
            if (fillBlurShadow) {
                ShadowRenderer.drawOuterShadow(canvas, shape, format, x, y, width, height, matrix, fillPath, outPath, inPath, alpha, true, density,
                        null);
            }
            ShadowRenderer.drawOuterShadow(canvas, shape, format, x, y, width, height, matrix, fillPath, outPath, inPath, alpha, false, density, null);
        }
        // The paths go back to the pool and the cache fields are cleared, so later steps rebuild
        // them instead of using released objects.
        if (fillPath instanceof GeneralPath) {
            TransformPool.release(fillPath);
            this.fillPath = null;
        }
        if (outPath instanceof GeneralPath) {
            TransformPool.release(outPath);
            this.outPath = null;
        }
        if (inPath instanceof GeneralPath) {
            TransformPool.release(inPath);
            this.inPath = null;
        }
    }

    /**
     * The canvas must be a ShapeDecorator; it is cast once a paint exists. Nothing is drawn when
     * filling is off, no Android path comes back, or no paint is created.
     */
    protected void drawFill(Canvas canvas, IShape shape, FillFormat format, float width, float height) {
        boolean enabled = format.getBooleanProperty(FillFormat.FILLED);
        if (!enabled) {
            return;
        }

        GeneralPath pathArea = getFillPath(width, height);
        // The Android path of type 0 is only handed to ShapePaintHelper. The drawing itself uses
        // the GeneralPath above.
        Path path = createAndroidPath(0, width, height);

        if (path == null) {
            return;
        }

        Paint fillPaint = ShapePaintHelper.createFillPaint(canvas, shape, format, width, height, null, PaintPool.obtain(),
                pathArea, path);

        if (fillPaint == null) {
            return;
        }

        // Any nonzero picture-flip value sets the paint colour to -1, which is opaque white.
        int pictureFlip = format.getIntProperty(FillFormat.PICTURE_FLIP);
        if (pictureFlip != 0) {
            fillPaint.setColor(-1);
        }

        // A bitmap shader marks a picture fill. Its image is fetched by blip index so it can be
        // drawn directly after the path.
        Shader pattern = fillPaint.getShader();
        Bitmap bitmap = null;
        if (pattern != null && pattern instanceof BitmapShader) {
            int blipId = format.getIntProperty(FillFormat.BLIP_INDEX);
            bitmap = DrawingImageManager.getBitmap(blipId, shape, cancelInfo);
        }

        ShapeDecorator cv = (ShapeDecorator) canvas;
        boolean pictureFill = bitmap != null;
        if (DebugLog.isDebug()) {
            Log.i("[PdfCanvas]", cv.getLogPrefix() + "drawPath[3](" + pathArea + ", " + fillPaint + ", " + pictureFill + ");");
        }

        // The pictureFill flag tells ShapeDecorator whether a bitmap will follow this path.
        cv.drawPath(pathArea, fillPaint, pictureFill);
        // The shader's local matrix places the bitmap the same way the shader would have.
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            pattern.getLocalMatrix(matrix);
            ((ShapeDecorator) canvas).drawBitmap(bitmap, matrix, fillPaint);
        }

        // The paint came from PaintPool.obtain, so it is returned here along with the path.
        PaintPool.recycle(fillPaint);
        if (pathArea instanceof GeneralPath) {
            TransformPool.release(pathArea);
            fillPath = null;
        }
    }

    /**
     * Does nothing when no drawable exists for the blip id.
     */
    protected void drawBlip(Canvas canvas, IShape shape, BlipFormat format, float width, float height) {

        int id = format.getIntProperty(BlipFormat.intKeyFlag1);
        Drawable drawable = DrawingImageManager.getDrawable(id, shape, false, null);

        if (drawable != null) {
            float x = 0;
            float y = 0;
            // 글로우가 있으면 그리는 영역이 원래 크기보다 커진다.
            float drawWidth = width;
            float drawHeight = height;

            // When glow is enabled, the radius is converted to pixels and scaled from bitmap space
            // to shape space. Example: height 100, bitmap height 120 and radius 10 give 100 / (120
            // - 20) × 10 = 10. The origin moves up by 10 and the drawn height grows by 10.
            GlowFormat gf = shape.getGlowFormat();
            if (gf.getBooleanProperty(GlowFormat.ENABLED)) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                float gapv = 0;
                float gaph = 0;
                if (bitmap != null) {
                    int bmpHeight = bitmap.getHeight();
                    long emu = gf.getLongProperty(GlowFormat.RADIUS);
                    float val = (float) UnitUtils.toPixels((int) UnitUtils.convertLength(emu));
                    gapv = (height / (bmpHeight - (val * 2))) * val;
                    int bmpWidth = bitmap.getWidth();
                    gaph = (width / (bmpWidth - (val * 2))) * val;
                }
                y = -1 * gapv;
                drawHeight += gapv;
                drawWidth += gaph;
                x = -1 * gaph;
            }
            // The ratio bounds choose the visible slice of the picture as fractions of its size.
            RatioBounds rb = format.getRatioBounds();

            double left = rb.left;
            double upper = rb.top;
            double right = rb.right;
            double bottom = rb.bottom;

            // Scaling after translating maps the slice onto the full box. Example: width 200, left
            // 0.1, right 0.6 give scale 2 and shift -20, so x = 20 lands on 0 and x = 120 lands on
            // 200.
            float scaleX = (float) (1 / (right - left));
            float scaleY = (float) (1 / (bottom - upper));
            float transX = (float) -(width * left);
            float transY = (float) -(height * upper);

            Bitmap reflectionImg = null;

            ReflectionFormat rf = shape.getReflectionFormat();
            boolean isReflection = rf.getBooleanProperty(ReflectionFormat.ENABLED);
            float reflectionGap = 0;
            float reflectionRatio = 0;
            // The reflection ratio is stored in units of 1/100000, so 50000 means half the shape
            // height. The gap is converted from length units to pixels.
            if (isReflection) {
                reflectionImg = DrawingImageManager.getReflectionBitmap(((BitmapDrawable) drawable).getBitmap(),
                        new ReflectionImageKey(id, rf, 0, false, false), null);
                long lVal = rf.getLongProperty(ReflectionFormat.DISTANCE);
                reflectionGap = (float) UnitUtils.toPixels((int) UnitUtils.convertLength(lVal));
                int iVal = rf.getIntProperty(ReflectionFormat.RATIO);
                reflectionRatio = iVal / 100000f;
            }

            // A cropped picture is drawn into an offscreen bitmap of the glow-extended size,
            // copied at the origin, and then recycled.
            if (!rb.equals(RatioBounds.DEFAULT)) {
                Bitmap bitmap = Bitmap.createBitmap((int) (drawWidth), (int) (drawHeight), Bitmap.Config.ARGB_8888);
                Canvas canv = new Canvas(bitmap);
                canv.clipRect(x, y, drawWidth, drawHeight + (reflectionRatio * height) + reflectionGap);
                canv.scale(scaleX, scaleY);
                canv.translate(transX, transY);

                drawable.setBounds((int) (x), (int) (y), (int) (drawWidth), (int) (drawHeight));
                drawable.draw(canv);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
            } else {

                // Uncropped pictures are drawn in place. The clip is extended below the shape to
                // leave room for a reflection.
                canvas.save();

                canvas.clipRect(x, y, drawWidth, drawHeight + (reflectionRatio * height) + reflectionGap);

                canvas.scale(scaleX, scaleY);
                canvas.translate(transX, transY);

                if (drawable instanceof BitmapDrawable) {
                    drawable.setBounds((int) (x), (int) (y), (int) (drawWidth), (int) (drawHeight));
                    drawable.draw(canvas);
                } else {

                    // A drawable that is not a bitmap is rendered into a new bitmap of the shape
                    // size, which is then stretched across the shape box.
                    Bitmap bitmap = null;
                    try {

                        int descW = (int) width;
                        int descH = (int) height;
                        bitmap = DrawingImageManager.createRatioBitmap(descW, descH, Bitmap.Config.ARGB_8888, cancelInfo);
                        Canvas canv = new Canvas(bitmap);
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        drawable.draw(canv);
                    } catch (Throwable e) {
                        TFLog.debug(TFLog.Category.DRAWING, e.getMessage());
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }

                    TFLog.info(TFLog.Category.DRAWING, "DEFAULT DRAWING META IMAGE");
                    canvas.drawBitmap(bitmap, null, new RectF(-x, y, width + x, height), null);
                }

                // The reflection image fills the band from the gap below the shape down to (1 +
                // ratio) × height.
                if (isReflection) {
                    canvas.drawBitmap(reflectionImg, null, new RectF(-x, height + reflectionGap, width + x, (reflectionRatio + 1f) * height), null);
                }
                canvas.restore();
            }
        }
    }

    /**
     * The density argument converts the line width from points and sizes the line paint.
     */
    protected void drawLine(Canvas canvas, IShape shape, LineFormat format, float width, float height, float density) {
        boolean enabled = format.getBooleanProperty(LineFormat.visibleKey);
        if (!enabled) {
            return;
        }

        // Three path types are built here: the stroke path, and the outline and inline paths used
        // for line ends.
        GeneralPath pathArea = getLinePath(width, height);

        GeneralPath outPath = getOutlinePath(width, height);
        GeneralPath inPath = getInlinePath(width, height);

        // With arrowheads, only the line ends are drawn, on the outline and inline paths. An open
        // path is marked as such so both ends can get heads.
        if (format.hasArrowhead()) {
            Paint linePaint = ShapePaintHelper.createLinePaint(canvas, shape, format, density, null, PaintPool.obtain());
            if (outPath != null) {
                Path tmpPath = ShapePathUtil.toPath(outPath);
                PathMeasure measure = new PathMeasure(tmpPath, false);
                boolean isClosed = measure.isClosed();
                LineRenderer.drawLineEnds(canvas, format, outPath, linePaint, !isClosed);
            }
            if (inPath != null) {
                Path tmpPath = ShapePathUtil.toPath(inPath);
                PathMeasure measure = new PathMeasure(tmpPath, false);
                boolean isClosed = measure.isClosed();
                LineRenderer.drawLineEnds(canvas, format, inPath, linePaint, !isClosed);
            }
            PaintPool.recycle(linePaint);
        } else if (pathArea != null) {
            Paint linePaint = ShapePaintHelper.createLinePaint(canvas, shape, format, density, null, PaintPool.obtain());
            double widthD = format.getDoubleProperty(LineFormat.widthKey);
            float widthF = ShapePaintHelper.pointsToPixels(widthD, density);
            int compound = format.getIntProperty(LineFormat.compoundStyleKey);
            LineRenderer.drawPathWithEffect(canvas, linePaint, compound, pathArea, widthF);
            PaintPool.recycle(linePaint);
        }
        // Every path used here goes back to the pool and its field is cleared.
        if (pathArea instanceof GeneralPath) {
            TransformPool.release(pathArea);
            linePath = null;
        }
        if (outPath instanceof GeneralPath) {
            TransformPool.release(outPath);
            this.outPath = null;
        }
        if (inPath instanceof GeneralPath) {
            TransformPool.release(inPath);
            this.inPath = null;
        }
    }

    /**
     * Delegates to the text renderer set through setShapeTextRenderer, if any.
     */
    protected void drawText(Canvas pdfCanvas, IShape shape, int width, int height) {
        if (textRenderer != null) {
            textRenderer.drawText(pdfCanvas, shape, width, height);
        }
    }

    protected void drawObjectVirtualText(Canvas pdfCanvas, IShape shape, int width, int height) {
    }

    /**
     * Example: with flipH and rotation 30 on a 100×50 box, the box is moved to centre (50, 25) at
     * the origin, mirrored in x, rotated -30 and moved back. The width and height count only on
     * the first call after a reset, because the result is cached.
     */
    protected Matrix getMatrix(float width, float height) {
        if (matrix == null) {
            IShape shape = model;
            Matrix m = new Matrix();
            boolean flipH = shape.isFlipH();
            boolean flipV = shape.isFlipV();
            double rotation = shape.getRotation();
            if (flipH || flipV || rotation != 0) {

                float tx = 0.5f * width;
                float ty = 0.5f * height;
                float sx = 1f;
                float sy = 1f;

                if (flipH) {
                    sx = -1f;
                }
                if (flipV) {
                    sy = -1f;
                }

                float angle = (float) rotation;

                if (flipH ^ flipV) { // flipped
                    angle = -angle;
                }
                m.setTranslate(-tx, -ty);
                m.postScale(sx, sy);
                m.postRotate(angle);
                m.postTranslate(tx, ty);
            }
            matrix = m;
        }
        return matrix;
    }

    /*
     * This method use only internal.
     * DO NOT USE outside.
     */
    private Path createAndroidPath(int type, float density, float density2) {
        // Same bounds and output rectangle as createPath, but the shape outline comes from
        // ShapeOutlines as an Android Path.
        int width = getTwipWidthForPath();
        int height = getTwipHeightForPath();
        Rectangle bounds = new Rectangle(0, 0, width, height);

        Rectangle2D.Float outputSize = new Rectangle2D.Float(0f, 0f, density, density2);
        return ShapeOutlines.createShapePath(model, type, bounds, outputSize);
    }

    /**
     * Type 0, which for an AutoShape with a path is its combined path.
     */
    protected GeneralPath getFillPath(float width, float height) {
        if (fillPath == null) {
            fillPath = createPath(0, width, height);
        }
        return fillPath;
    }

    protected GeneralPath getLinePath(float width, float height) {
        if (linePath == null) {
            linePath = createPath(1, width, height);
        }
        return linePath;
    }

    protected GeneralPath getOutlinePath(float width, float height) {
        if (outPath == null) {
            outPath = createPath(2, width, height);
        }
        return outPath;
    }

    protected GeneralPath getInlinePath(float width, float height) {
        if (inPath == null) {
            inPath = createPath(3, width, height);
        }
        return inPath;
    }

    /**
     * Falls back to the model's own size only while no size has been set.
     */
    protected int getTwipWidthForPath() {
        if (width < 0) {
            calculateSizeForPath();
        }
        return width;
    }

    protected int getTwipHeightForPath() {
        if (height < 0) {
            calculateSizeForPath();
        }
        return height;
    }

    /**
     * Takes the shape's size in its container when the bounds support that, else the width and
     * height of its coordinate space. Values are truncated to int, and negative ones become 0.
     */
    protected void calculateSizeForPath() {
        IShape shape = this.model;
        ShapeBounds bounds = shape.getBounds();
        Rectangle2D sznRect;
        if (bounds instanceof RectConvertible) {
            sznRect = ((RectConvertible) bounds).getBoundsInContainer(shape);
        } else {
            sznRect = shape.getCoordinateSpace().space;
        }
        width = Math.max(0, (int) sznRect.getWidth());
        height = Math.max(0, (int) sznRect.getHeight());
    }

    /*
     * This method use only internal.
     * DO NOT USE outside.
     */
    private GeneralPath createPath(int type, float density, float density2) {
        // Builds the geometry in a box of the path-space size and maps it onto a rectangle of the
        // given output size.
        GeneralPath returnValue;
        int width = getTwipWidthForPath();
        int height = getTwipHeightForPath();
        Rectangle bounds = new Rectangle(0, 0, width, height);

        Rectangle2D sznRect = new Rectangle2D.Float(0f, 0f, density, density2);
        IShape shape = this.model;

        int shapeType = shape.getShapeType();
        // Diagram types and shapes that are not AutoShapes use the rectangle path from
        // ShapeFactory.
        if (ShapeUtil.isDiagramType(shapeType)) {
            returnValue = ShapeFactory.createRectPath(type, (float) sznRect.getWidth(), (float) sznRect.getHeight());
        } else if (shape instanceof AutoShape) {
            AutoShape ashape = (AutoShape) shape;
            ShapePath shapePath = ashape.getPath();
            if (shapePath != null) {
                GeneralPath path = null;
                // A type outside 0–3 leaves the path null, and the method then returns null.
                switch (type) {
                case 0:
                    path = shapePath.combinePath(ashape, bounds);
                    break;
                case 1:
                    path = shapePath.getFillPath(ashape, bounds);
                    break;
                case 2:
                    path = shapePath.getLinePath(ashape, bounds);
                    break;
                case 3:
                    path = shapePath.getOutlinePath(ashape, bounds);
                    break;
                }
                // The mapped path is a new object, so the intermediate path goes back to the pool.
                if (path != null) {
                    CoordinateSpace transform = new CoordinateSpace(bounds);
                    returnValue = transform.transformPath(path, sznRect);
                    if (path instanceof GeneralPath) {
                        TransformPool.release(path);
                    }
                } else {
                    returnValue = null;
                }
            } else {

                // An AutoShape without a path is drawn as a closed rectangle of the output size,
                // taken from TransformPool.
                returnValue = TransformPool.obtain();
                returnValue.moveTo(0f, 0f);
                returnValue.lineTo((float) sznRect.getWidth(), 0f);
                returnValue.lineTo((float) sznRect.getWidth(), (float) sznRect.getHeight());
                returnValue.lineTo(0f, (float) sznRect.getHeight());
                returnValue.closePath();
            }
        } else {

            returnValue = ShapeFactory.createRectPath(type, (float) sznRect.getWidth(), (float) sznRect.getHeight());
        }
        return returnValue;
    }

    /**
     * Clears the matrix and every cached path so the next access rebuilds them at the new size.
     */
    protected void sizeChanged() {
        matrix = null;
        fillPath = null;
        linePath = null;
        outPath = null;
        inPath = null;
    }

    @Override
    public void setCancelInfo(com.tf.common.imageutil.CancelFlag cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    @Override
    public void setShapeTextRenderer(ShapeTextRenderer renderer) {
        textRenderer = renderer;
    }
}
