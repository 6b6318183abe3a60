/*
 * Draws one drawing shape onto an Android Canvas. drawShapeAt is the entry point: it saves the
 * canvas, drops cached geometry when the view size changes and moves the origin to the target
 * position. It then does one of three things. It hands the shape to a lazily created effect
 * renderer, or draws an extruded 3D shape through an offscreen GL target and copies the pixels
 * back as a bitmap, or calls drawShapeContent for shadow, fill, picture, outline and text. The
 * cached paths and the shape matrix are keyed by cachedWidth/cachedHeight and rebuilt lazily. The
 * parent GroupRenderer in transform, when set, moves fills into group coordinates.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.os.Build;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.common.imageutil.CancelFlag;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.util.TransformPool;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.geom3d.ExtrusionSize;
import com.tf.drawing.geom3d.Shape3DGeometryBuilder;
import com.tf.drawing.geom3d.model.PathData;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.draw3d.GLRenderTarget;
import com.tf.thinkdroid.drawing.draw3d.Matrix3D;
import com.tf.thinkdroid.drawing.draw3d.Projector3D;
import com.tf.thinkdroid.drawing.draw3d.Projector3DImpl;
import com.tf.thinkdroid.drawing.draw3d.Rnd3DContext;
import com.tf.thinkdroid.drawing.draw3d.Scene3DRenderer;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.image.GradientFillSpec;
import com.tf.thinkdroid.pdf.export.PdfExportConfig;
import com.tf.thinkdroid.print.PrintCanvasUtil;
import com.thinkfree.android.replay2d.ReplayCanvas;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * @see com.tf.thinkdroid.drawing.view.ShapeView
 */
public class ShapeRenderer implements GroupMember, ShapeView {

    /**
     * The shape being rendered, fixed at construction; every path, matrix and format lookup in
     * this renderer reads from it.
     */
    final protected IShape shape;

    /**
     * Parent group renderer set through setParent. When it is non-null and the shape has no
     * effects, fills are laid out with the group's transform matrix and render bounds instead of
     * the shape's local box.
     */
    protected GroupRenderer transform;

    /**
     * Lazily built by getFillPath (createPath type 0) and cleared by invalidateCache whenever the
     * view size changes.
     */
    protected Path fillPath;
    /**
     * Lazily built by getOutlinePath (createPath type 1); drawLine strokes it when the line has no
     * arrowheads.
     */
    protected Path outlinePath;

    /**
     * Lazily built by getHeadPath (createPath type 2); used for arrowhead drawing and as a shadow
     * source for visible lines.
     */
    protected Path headPath;
    /**
     * Lazily built by getTailPath (createPath type 3); paired with headPath in drawLine and
     * drawOuterShadow.
     */
    protected Path tailPath;

    /**
     * Cancel flag handed to the paint, image and shadow helpers; isCanceled reads it so
     * drawTextContent can abort with DrawingRenderingCanceledException.
     */
    protected CancelFlag cancelInfo;

    /**
     * It is an instance of the specialized text renderer.
     */
    protected ShapeTextRenderer textRenderer;

    /**
     * Created in the constructor, so it is non-null for every instance.
     */
    protected com.tf.thinkdroid.drawing.view.effects.EffectState effectState;

    /**
     * A value of -1 means the size is not yet known. invalidateCache stores the last view size
     * here, and getViewWidth/getViewHeight fall back to computeViewSize only while the value is
     * still negative.
     */
    protected int cachedWidth = -1;
    protected int cachedHeight = -1;
    /**
     * Rotation/flip matrix built by getShapeMatrix; it is reset to null together with the four
     * cached paths.
     */
    protected Matrix cachedMatrix;

    /**
     * Stored by setBounds and returned by getBounds. drawFormatFill uses it as the outline bounds
     * and as the pivot centre for flip and rotation when filling in group coordinates.
     */
    protected Rectangle viewBounds;

    /** Constructs this object with the given shape. */
    public ShapeRenderer(IShape shape) {
        this.shape = shape;
        this.effectState = new com.tf.thinkdroid.drawing.view.effects.EffectState();
    }

    public final IShape getShape() {
        return shape;
    }

    /**
     * Invalidate the cache objects due to when the size of the shape is changed.
     *
     * @param width  A view's width.
     * @param height A view's height.
     */
    private void invalidateCache(int width, int height) {
        // The caches are tied to the view size only. For example, a first draw at 200x100 compares
        // against -1/-1, stores 200x100 and clears everything. A second draw at 200x100 reuses the
        // paths, and a draw at 300x100 clears them again so the next get*Path call rebuilds them.
        if (width != cachedWidth || height != cachedHeight) {
            cachedWidth = width;
            cachedHeight = height;
            cachedMatrix = null;
            fillPath = outlinePath = headPath = tailPath = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Canvas canvas, android.graphics.Rect viewBounds) {
        // The integer view rectangle becomes the float bounds, so the shape fills the whole view
        // at ratio 1.
        draw(canvas, viewBounds, new RectF(viewBounds), 1f);
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Canvas canvas, android.graphics.Rect viewBounds, RectF rect) {
        // Uses a ratio of 1, so line widths and shadows are computed as if at 100% scale.
        draw(canvas, viewBounds, rect, 1f);
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Canvas canvas, android.graphics.Rect viewBounds, RectF rect, float ratio) {
        // The bounds' top-left corner becomes the drawing origin, and the bounds also supply the
        // drawn width and height.
        drawShapeAt(canvas, viewBounds, rect, rect.left, rect.top, ratio);
    }

    /**
     * Draws the shape at the given position with a ratio of 1.
     *
     * @param   canvas          Canvas
     * @param   viewBounds      Rect
     * @param   left            float
     * @param   top             float
     * @param   ratio           float, not used
     */
    public final void drawShape(Canvas canvas, android.graphics.Rect viewBounds, float left, float top, float ratio) {
        // The bounds are rebuilt from viewBounds, so the shape is drawn at the view's size, offset
        // by left/top.
        drawShapeAt(canvas, viewBounds, new RectF(viewBounds), left, top, 1f);
    }

    /**
     * @param   canvas          Canvas
     * @param   viewBounds      Rect
     * @param   bounds          RectF
     * @param   left            float
     * @param   top             float
     * @param   ratio           float
     */
    public void drawShapeAt(Canvas canvas, android.graphics.Rect viewBounds, RectF bounds, float left, float top, float ratio) {

        // Local copy of the field; the 3D branch below declares its own shape_ from the context
        // instead.
        final IShape shape = this.shape;

        // Only hidden pictures are skipped; a hidden shape of any other type still goes through
        // the full drawing path.
        if (shape.isHidden()) {
            if (ShapeUtil.isPictureType(shape.getShapeType())) {
                return;
            }
        }

        // Save the canvas to restore after rendering...
        final int count = canvas.save();

        // This must run before any cached path or matrix is read below, or geometry built for a
        // previous view size would be reused.
        invalidateCache(viewBounds.width(), viewBounds.height());

        // To simplify matrix calculations, the start position of drawing is set to where (left, top). //
        canvas.translate(left, top);

        // This branch is taken when the shape has effects but no locally defined EFFECT_FORMAT,
        // and then none of the code below draws anything. The effect renderer is created on first
        // use and kept for later draws.
        if (ShapeUtil.hasEffects(shape) && !shape.isDefined(IShape.EFFECT_FORMAT)) {
            // A shape with a preset effect is drawn by the effect renderer only.
            if (effectRenderer == null) {
                // Whether the native image-effects library loads decides the renderer class once
                // per ShapeRenderer, since effectRenderer is not reset afterwards.
                if (ImageEffects.loadNative()) {
                    effectRenderer = new ShapeEffectRenderer(this);
                } else {
                    effectRenderer = new EffectRenderer(this);
                }
            }
            effectRenderer.render(canvas, shape, viewBounds, bounds, ratio);
        } else {

            // The fill owner is the nearest enclosing group reached while the fill type is 12; for
            // other fill types it is the shape itself.
            IShape shapeForFill = findFillOwner(shape);
            // When the owner's fill is on and its fill type is 10, the whole 3D branch is bypassed
            // and the shape is drawn as flat content.
            boolean isGroupShapeFill = shapeForFill.getFillFormat()
                    .getBooleanProperty(FillFormat.FILLED) && shapeForFill.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 10;

            if (!isGroupShapeFill) {

                // Becomes true only after 3D geometry was built; it then replaces all 2D content
                // drawing for this shape.
                boolean isGroup3dRendered = false;
                IShape group3dShapeParent = shape.getContainer().getGroup3DShape();
                // A shape that is itself its container's group-3D shape skips the per-shape 3D
                // rendering here.
                if (group3dShapeParent == null || group3dShapeParent != shape) {
                    // * IF 3D Shape == true
                    if (shape.isDefined(IShape.SHAPE_3D)) {
                        // The geometry builder fills pathDataList from the shape; an empty list
                        // leaves isGroup3dRendered false, so the shape falls back to 2D drawing.
                        Rnd3DContext context = new Rnd3DContext(shape);
                        Shape3DGeometryBuilder builder = new Shape3DGeometryBuilder(context.shape);
                        List<PathData> pathDataList = new ArrayList<PathData>();
                        builder.buildGeometry(pathDataList);
                        if (pathDataList.isEmpty() == false) {
                            // THEN Renderer  = Shape3DRenderer()

                            ExtrusionSize extrusion = pathDataList.get(0).extrusion;

                            IShape originalShape = context.shape;
                            Matrix3D mModelMatrix = new Matrix3D();

                            // translate, rotate. scale.
                            mModelMatrix.beginTransform();
                            // With a factor of 1 this scale is an identity step and leaves the
                            // model unchanged.
                            final float scaleFactor = 1f;
                            android.opengl.Matrix.scaleM(mModelMatrix.getValues(), 0, scaleFactor, scaleFactor, scaleFactor);

                            // Move center translation.
                            float centerX = extrusion.width == 0 ? 0 : (extrusion.width / 2f);
                            float centerY = extrusion.height == 0 ? 0 : (extrusion.height / 2f);
                            mModelMatrix.beginTransform();
                            mModelMatrix.translate(-centerX, -centerY, -0f);

                            // Angles are in degrees, as rotateM expects, and start at 0, so an
                            // unrecognised camera preset leaves the shape unrotated apart from the
                            // X offset added below.
                            float mAngleX = 0;
                            float mAngleY = 0;
                            float mAngleZ = 0;
                            Scene3DFormat scene3DFormat = originalShape.getScene3DFormat();
                            // The camera preset name chooses how the angles are found. For
                            // "orthographicFront" they come straight from the rotation properties,
                            // stored in 60000ths of a degree, so 2700000 becomes 45.
                            String lightRigType = scene3DFormat.getCameraPreset();
                            if (lightRigType.equals("orthographicFront")) {
                                mAngleX = (scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_X)) / 60000;
                                mAngleY = (scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_Y)) / 60000;
                                mAngleZ = (scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_Z)) / 60000;
                            } else {
                                //Axonometric Projections
                                //Isometric Projection
                                if (lightRigType.equals("isometricLeftDown")) {
                                    mAngleX = 35;
                                    mAngleY = 45;
                                    mAngleZ = 0;
                                } else if (lightRigType.equals("isometricRightUp")) {
                                    mAngleX = 35;
                                    mAngleY = 315;
                                    mAngleZ = 0;
                                } else if (lightRigType.equals("isometricTopUp")) {
                                    mAngleX = 324.6f;
                                    mAngleY = 314.7f;
                                    mAngleZ = 60.2f;
                                } else if (lightRigType.equals("isometricBottomDown")) {
                                    mAngleX = 35.4f;
                                    mAngleY = 314.7f;
                                    mAngleZ = 299.8f;
                                }

                                // Oblique Axonometric Projections
                                //Oblique Axonometric Left with camera
                                if (lightRigType.equals("isometricOffAxis1Left")) {
                                    mAngleX = 18;
                                    mAngleY = 64;
                                    mAngleZ = 0;
                                } else if (lightRigType.equals("isometricOffAxis1Right")) {
                                    mAngleX = 18;
                                    mAngleY = 334;
                                    mAngleZ = 0;
                                } else if (lightRigType.equals("isometricOffAxis1Top")) {
                                    mAngleX = 301.3f;
                                    mAngleY = 306.5f;
                                    mAngleZ = 57.6f;
                                } else if (lightRigType.equals("isometricOffAxis2Left")) {
                                    mAngleX = 18;
                                    mAngleY = 26;
                                    mAngleZ = 0;
                                } else if (lightRigType.equals("isometricOffAxis2Right")) {
                                    mAngleX = 18;
                                    mAngleY = 296;
                                    mAngleZ = 0;
                                } else if (lightRigType.equals("isometricOffAxis2Top")) {
                                    mAngleX = 301.3f;
                                    mAngleY = 53.5f;
                                    mAngleZ = 302.4f;
                                }

                                // Perspective Projection
                                if (lightRigType.equals("perspectiveFront")) {
                                    mAngleX = 0;
                                    mAngleY = 0;
                                    mAngleZ = 0;
                                } else if (lightRigType.equals("perspectiveLeft")) {
                                    mAngleX = 0.0f;
                                    mAngleY = 20.0f;
                                    mAngleZ = 0.0f;
                                } else if (lightRigType.equals("perspectiveRight")) {
                                    mAngleX = 0f;
                                    mAngleY = 340f;
                                    mAngleZ = 0f;
                                } else if (lightRigType.equals("perspectiveBelow")) {
                                    mAngleX = 20f;
                                    mAngleY = 0f;
                                    mAngleZ = 0f;
                                } else if (lightRigType.equals("perspectiveAbove")) {
                                    mAngleX = 340f;
                                    mAngleY = 0f;
                                    mAngleZ = 0f;
                                } else if (lightRigType.equals("perspectiveRelaxedModerately")) {
                                    mAngleX = 324.8f;
                                    mAngleY = 0f;
                                    mAngleZ = 0f;
                                } else if (lightRigType.equals("perspectiveRelaxed")) {
                                    mAngleX = 309.6f;
                                    mAngleY = 0f;
                                    mAngleZ = 0f;
                                } else if (lightRigType.equals("perspectiveContrastingLeftFacing")) {
                                    mAngleX = 10.4f;
                                    mAngleY = 43.9f;
                                    mAngleZ = 356.4f;
                                } else if (lightRigType.equals("perspectiveContrastingRightFacing")) {
                                    mAngleX = 10.4f;
                                    mAngleY = 316.1f;
                                    mAngleZ = 3.6f;
                                } else if (lightRigType.equals("perspectiveHeroicExtremeLeftFacing")) {
                                    mAngleX = 8.1f;
                                    mAngleY = 34.5f;
                                    mAngleZ = 357.1f;
                                } else if (lightRigType.equals("perspectiveHeroicExtremeRightFacing")) {
                                    mAngleX = 8.1f;
                                    mAngleY = 325.5f;
                                    mAngleZ = 2.9f;
                                }

                                // For non-orthographic presets, any rotation property defined on
                                // the scene overrides that axis from the preset table, using the
                                // same 60000ths-of-a-degree scale.
                                if (scene3DFormat.isDefined(Scene3DFormat.ROTATION_X)) {
                                    mAngleX = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_X) / 60000;
                                }
                                if (scene3DFormat.isDefined(Scene3DFormat.ROTATION_Y)) {
                                    mAngleY = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_Y) / 60000;
                                }
                                if (scene3DFormat.isDefined(Scene3DFormat.ROTATION_Z)) {
                                    mAngleZ = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_Z) / 60000;
                                }
                            }

                            //원점 좌표 변경.
                            mAngleX += 180;

                            mModelMatrix.beginTransform();
                            // Do axis & rotation...
                            {
                                float[] model = mModelMatrix.getValues();
                                // The rotations are applied to the model in the order Z, X, Y, and
                                // an axis with a zero angle is skipped. For "perspectiveFront"
                                // only the X rotation of 180 is applied.
                                if (0F != mAngleZ) {
                                    android.opengl.Matrix.rotateM(model, 0, mAngleZ, 0, 0, 1);
                                }
                                if (0F != mAngleX) {
                                    android.opengl.Matrix.rotateM(model, 0, mAngleX, 1, 0, 0);
                                }
                                if (0F != mAngleY) {
                                    android.opengl.Matrix.rotateM(model, 0, mAngleY, 0, 1, 0);
                                }
                            }

                            // Return to the initial position...
                            mModelMatrix.beginTransform();
                            // Undoes the earlier centre shift, so the rotated geometry sits back
                            // in its original place.
                            mModelMatrix.translate(centerX, centerY, 0);

                            // For Z-Depth...
                            float threeDThickness = extrusion.depth * -1;
                            mModelMatrix.beginTransform();
                            mModelMatrix.translate(0, 0, threeDThickness);

                            // The projector maps the transformed 3D paths to 2D; computeBounds
                            // yields the screen rectangle that the GL target must cover.
                            Projector3D projector = new Projector3DImpl(mModelMatrix);
                            Rectangle screenBounds = projector.computeBounds(pathDataList);

                            // Projected coordinates are in view units, while drawing uses the
                            // bounds. With bounds 400 wide and a view 200 wide the ratio is 2, so
                            // a projected x of 10 and width 150 become left 20 and width 300.
                            float scaleRatio = bounds.width() / viewBounds.width();

                            int renderLeft = Math.round(screenBounds.x * scaleRatio);
                            int renderTop = Math.round(screenBounds.y * scaleRatio);
                            int renderWidth = Math.round(screenBounds.width * scaleRatio);
                            int renderHeight = Math.round(screenBounds.height * scaleRatio);

                            // This rectangle is in the canvas space already moved to (left, top),
                            // and the GL output is stretched into it.
                            Rect rect = new Rect(renderLeft, renderTop, renderLeft + renderWidth, renderTop + renderHeight);

                            Scene3DRenderer scene3DRenderer = new Scene3DRenderer(context.shape, pathDataList, mModelMatrix);
                            scene3DRenderer.projector = projector;
                            // The offscreen GL target has the scaled render size, so the read-back
                            // bitmap matches rect pixel for pixel.
                            GLRenderTarget renderTarget = new GLRenderTarget(renderWidth, renderHeight);
                            renderTarget.renderer = scene3DRenderer;

                            // The GL context can only be used on the thread that created it.
                            if (Thread.currentThread().getName().equals(renderTarget.threadName)) {
                                renderTarget.renderer.onSurfaceCreated(renderTarget.gl, renderTarget.eglConfig);
                                renderTarget.renderer.onSurfaceChanged(renderTarget.gl, renderTarget.width, renderTarget.height);
                            }
                            // The bitmap stays null when there is no renderer or when this is not
                            // the GL thread. Nothing is drawn then, but isGroup3dRendered is still
                            // set, so the 2D fallback is not drawn either.
                            Bitmap bitmap;
                            if (renderTarget.renderer == null) {
                                bitmap = null;
                            } else if (!Thread.currentThread().getName().equals(renderTarget.threadName)) {
                                bitmap = null;
                            } else {
                                renderTarget.renderer.onDrawFrame(renderTarget.gl);
                                // The buffer holds one int per pixel (width*height entries) in
                                // RGBA order, which copyPixelsFromBuffer copies into the ARGB_8888
                                // bitmap.
                                IntBuffer buffer = IntBuffer.allocate(renderTarget.width * renderTarget.height);
                                // Read back as RGBA, unsigned bytes.
                                if (renderTarget.glesVersion == 2) {
                                    GLES20.glReadPixels(0, 0, renderTarget.width, renderTarget.height, 6408, 5121, buffer);
                                } else {
                                    renderTarget.gl.glReadPixels(0, 0, renderTarget.width, renderTarget.height, 6408, 5121, buffer);
                                }
                                bitmap = Bitmap.createBitmap(renderTarget.width, renderTarget.height, Bitmap.Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(buffer);
                                ((Buffer) buffer).clear();
                            }
                            // The EGL context and surface are destroyed on every path through this
                            // block, whether or not a frame was drawn.
                            renderTarget.egl.eglDestroyContext(renderTarget.eglDisplay, renderTarget.eglContext);
                            renderTarget.egl.eglDestroySurface(renderTarget.eglDisplay, renderTarget.eglSurface);

                            scene3DRenderer.release();

                            // Draw...
                            if (bitmap != null) {
                                // A separate save keeps the rotation and the vertical flip from
                                // leaking into the rest of drawShapeAt.
                                int mCount = canvas.save();
                                Paint paint = PaintPool.obtain();

                                // draw
                                IShape shape_ = context.shape;

                                float width = rect.width();
                                float height = rect.height();

                                // The shape rotation is applied about half of rect's width and
                                // height; at zero rotation the matrix stays identity and the
                                // concat is skipped.
                                double rotationAngle = shape_.getRotation();
                                Matrix matrix = new Matrix();
                                if (rotationAngle != 0) {
                                    float pivotX = width * 0.5f;
                                    float pivotY = height * 0.5f;
                                    matrix.setTranslate(-pivotX, -pivotY);
                                    matrix.postRotate((float) rotationAngle);
                                    matrix.postTranslate(pivotX, pivotY);
                                }
                                if (!matrix.isIdentity()) {
                                    canvas.concat(matrix);
                                }

                                // 드로잉된 비트맵은 y축이 반대로 되어있으므로, 화면에 그릴 때도 반대로...
                                canvas.scale(1, -1);

                                // android.graphics.Canvas를 스케일링을 한 후 실제 반영된 위치로 rect를 전환해서 그려줌.
                                int rectHeight = rect.height();
                                // After scale(1, -1) the rect is mirrored so it lands at its
                                // original screen rows. For example, top 20 and height 100 become
                                // top -120 and bottom -20, which the flip maps back to rows 20 to
                                // 120 with the image upside down, as GL produced it.
                                rect.top = -rect.top - rectHeight;
                                rect.bottom = rect.top + rectHeight;

                                canvas.drawBitmap(bitmap, null, rect, paint);
                                PaintPool.recycle(paint);

                                canvas.restoreToCount(mCount);

                                // The bitmap is used only for this single draw, so it is recycled
                                // right away.
                                bitmap.recycle();
                            }
                            // Set even when no bitmap could be produced, so a shape with 3D
                            // geometry never also gets its flat 2D drawing here.
                            isGroup3dRendered = true;
                        }
                    }
                }

                // Intercept drawing if we have a 3D Geometry
                if (isGroup3dRendered) {
                    // The outer save is restored before the early return, so the caller's canvas
                    // is left as it was.
                    canvas.restoreToCount(count);
                    return;
                }
            }
            // Draw-content...
            drawShapeContent(canvas, shape, viewBounds, bounds, ratio, true);
        }

        // Undoes the translation and any state left by the effect renderer or drawShapeContent.
        canvas.restoreToCount(count);
    }

    /**
     * Draws the first part of the shape where a fill region and an outline are drew.
     */
    public final void drawShapeContent(Canvas canvas, IShape shape, android.graphics.Rect viewBounds,
                                       RectF bounds, float ratio, boolean isTextVisible) {

        // The shape type decides the picture handling and whether text is drawn at the end.
        final int shapeType = shape.getShapeType();

        // Repeated here so that a direct call to this public method, not made through drawShapeAt,
        // also drops caches built for another view size.
        invalidateCache(viewBounds.width(), viewBounds.height());

        // Fill, outline and text are sized from the float bounds, while createPath takes the cell
        // size from the cached view size.
        float width = bounds.width();
        float height = bounds.height();

        // Store the canvas to restore the matrix later...
        int matrixCount = canvas.save();

        boolean isShadowEnable = shape.isShadowOK();
        boolean isFillEnable = shape.isFillOK();
        boolean isStrokeEnable = shape.isStrokeOK();

        boolean isPicture = ShapeUtil.isPictureType(shapeType);
        // Pictures get a fill and a border only when these are switched on. Without a resolve
        // parent, the fill or line format must also be defined on the shape itself.
        if (isPicture) {
            final boolean bf;
            if (shape.getResolveParent() != null) {
                bf = shape.getFillFormat().getBooleanProperty(FillFormat.FILLED);
            } else {
                bf = shape.isDefined(IShape.FILL_FORMAT) &&
                        shape.getFillFormat().getBooleanProperty(FillFormat.FILLED);
            }

            boolean isLineEnable;
            if (shape.getResolveParent() != null) {
                isLineEnable = shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey);
            } else {
                isLineEnable = shape.isDefined(IShape.LINE_FORMAT) &&
                        shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey);
            }

            // Narrows the generic capability flags; it never turns on a fill or stroke that
            // isFillOK/isStrokeOK denied.
            isFillEnable &= bf;
            isStrokeEnable &= isLineEnable;
        }

        // The outer shadow is drawn here only when EFFECT_FORMAT is defined on the shape or the
        // native effects library is unavailable, and then only if the shadow format exists and is
        // enabled.
        if (isShadowEnable && (shape.isDefined(IShape.EFFECT_FORMAT) || !ImageEffects.loadNative())) {
            OuterShadowFormat shadow = shape.getOuterShadowFormat();
            boolean isShadowEnable2 = (shadow != null) && shadow.getBooleanProperty(OuterShadowFormat.ENABLED);
            if (isShadowEnable2) {
                drawOuterShadow(canvas, shape, shadow, width, height, ratio, isPicture);
            }
        }

        // Store the canvas matrix to restore for a next operation...
        int transformCount = canvas.save();

        // This matrix has only shape's rotation and flip...
        Matrix matrix = getShapeMatrix(width, height);
        // Skipping the concat for an identity matrix avoids a no-op canvas change.
        if (!matrix.isIdentity()) {
            canvas.concat(matrix);
        }

        // A zero width or height skips the fill and the picture, but the outline and the text are
        // still drawn.
        if (width != 0 && height != 0) {
            // The label lets the PDF branch abandon only the fill via break fillBlock, while the
            // picture and outline below still run.
            fillBlock:
            if (isFillEnable) {
                // Whether a fill exists is decided by the fill owner (possibly an enclosing
                // group), not by this shape alone.
                IShape shapeForFill = findFillOwner(shape);
                FillFormat fillFormat = shapeForFill.getFillFormat();
                if (fillFormat.getBooleanProperty(FillFormat.FILLED)) {
                    // With fill type 12 on this shape, a parent group and no effects, the fill is
                    // laid out in the group's coordinates and clipped to this shape's path; all
                    // other fills go to drawFormatFill.
                    if (shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12 &&
                        transform != null && !ShapeUtil.hasEffects(shape)) {
                        // A null fill path means nothing is filled in this branch.
                        Path clip = getFillPath(width, height);
                        if (clip != null) {
                            int fillMatrixCount = canvas.save();

                            // From API 26 the single-argument clipPath is used; the overload with
                            // Region.Op.REPLACE is used only below that level.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                canvas.clipPath(clip);
                            } else {
                                canvas.clipPath(clip, Region.Op.REPLACE);
                            }

                            // On a print canvas the current matrix is cancelled by concatenating
                            // its inverse and then the group matrix, so the result equals the
                            // group matrix. Other canvases just set it directly.
                            if (PrintCanvasUtil.isPrintCanvas(canvas)) {
                                Matrix inverted = new Matrix();
                                canvas.getMatrix().invert(inverted);
                                canvas.concat(inverted);
                                canvas.concat(transform.getTransformMatrix());
                            } else {
                                canvas.setMatrix(transform.getTransformMatrix());
                            }

                            // The group's render bounds give the size and origin of the shared
                            // fill area.
                            Rectangle viewBounds2 = transform.getRenderBounds(false);

                            // rotWithShape is read from the fill owner: fill type 10 takes the
                            // gradient's own flag, and any other type turns it on when BlipFormat
                            // booleanKeyFlag2 is set.
                            boolean rotWithShape = false;

                            IShape shapeForOutLine /*origin*/ = findFillOwner(shape);
                            int fillType = shapeForOutLine.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);

                            if (fillType == 10) {
                                rotWithShape = shapeForOutLine.getFillFormat().getGradient().rotWithShape;
                            } else if (shapeForOutLine.getBlipFormat().getBooleanProperty(BlipFormat.booleanKeyFlag2)) {
                                rotWithShape = true;
                            }

                            // With rotation, the canvas moves to the group's local bounds and
                            // applies the owner's rotation/flip matrix. Without it, the canvas
                            // only moves to the render bounds.
                            if (rotWithShape) {
                                Rectangle viewBounds3 = transform.toLocalBounds(viewBounds2);
                                canvas.translate(viewBounds3.x, viewBounds3.y);
                                canvas.concat(TransformUtil.getShapeMatrix(shapeForOutLine, viewBounds3.width, viewBounds3.height));
                            } else {
                                canvas.translate(viewBounds2.x, viewBounds2.y);
                            }

                            // The coordinate and the size of the fill is based on original shape bounds.
                            GeneralPath clipArea = TransformPool
                                    .obtain(new Rectangle(0, 0, viewBounds2.width, viewBounds2.height));
                            Path outlinePath = ShapeOutlines.createRectPath(0, viewBounds2.width, viewBounds2.height);
                            Paint fillPaint = PaintPool.obtain();

                            // For PDF export the paint comes straight from createFillPaint. A null
                            // paint means the fill cannot be expressed, so the clip is restored,
                            // the area released and the fill block left.
                            if (PdfExportConfig.isExporting(canvas)) {

                                fillPaint = ShapePaintHelper.createFillPaint(
                                        canvas, shapeForOutLine, fillFormat, viewBounds2.width, viewBounds2.height, cancelInfo, fillPaint, clipArea, outlinePath);

                                if (fillPaint == null) {
                                    // PDF에서는 Shader 적용안되는 것에 대해서는 적용 못한다.
                                    canvas.restoreToCount(fillMatrixCount);
                                    TransformPool.release(clipArea);
                                    break fillBlock;
                                } else {
                                    canvas.drawRect(0, 0, viewBounds2.width, viewBounds2.height, fillPaint);
                                }

                            } else {
                                // Outside PDF export the group-sized fill is drawn as a reduced
                                // bitmap through drawPatternFill.
                                drawPatternFill(canvas, shape, fillFormat, viewBounds2.width, viewBounds2.height, fillPaint, clipArea, outlinePath);
                            }

                            // The clip and group matrix are restored first, so the gradient
                            // renderer below draws in the shape's own rotated coordinates.
                            canvas.restoreToCount(fillMatrixCount);
                            // forType may return null for shape types that need no extra gradient
                            // drawing.
                            GradientRenderer renderer = GradientRenderer.forType(shape.getShapeType());
                            if (renderer != null) {
                                renderer.draw(canvas, shape, width, height);
                            }

                            TransformPool.release(clipArea);
                            PaintPool.recycle(fillPaint);
                        }
                    } else {
                        // Every fill that is not a group-coordinate fill of type 12 is drawn in
                        // the shape's own frame.
                        drawFormatFill(canvas, shape, fillFormat, width, height, false);
                    }
                }
            }

            // The picture is drawn after the fill, so it appears on top of it.
            if (isPicture) {
                drawBlipFill(canvas, shape, shape.getBlipFormat(), width, height);
            }
        }

        // Draw out-lines...
        if (isStrokeEnable) {
            // The outline is drawn after fill and picture under the same shape matrix, so it lies
            // on top of both.
            drawLine(canvas, shape, shape.getLineFormat(), width, height, ratio);
        }

        // Reset the matrix previously changed...
        canvas.restoreToCount(transformCount);

        // Draw text-content...
        if (ShapeUtil.canHaveText(shapeType) && isTextVisible) {
            // A shape with a textbox gets the text block matrix and the scaled text drawing. A
            // text-capable shape without a textbox goes to the drawExtra hook.
            ClientTextbox textbox = shape.getClientTextbox();
            if (textbox != null) {
                TextFormat textFormat = shape.getTextFormat();
                Matrix textBlockMatrix = TransformUtil.getTextBlockMatrix(shape, textFormat, width, height);
                if (!textBlockMatrix.isIdentity()) {
                    canvas.concat(textBlockMatrix);
                }
                // The float size is truncated to int for the text renderer, e.g. 120.7 becomes
                // 120.
                drawTextBoxScaled(canvas, shape, textFormat, textbox, (int) width, (int) height, cancelInfo, ratio);

            } else if (isTextShape(shape)) {
                drawExtra(canvas, shape);
            }
        }

        // Reset the matrix.
        canvas.restoreToCount(matrixCount);
    }

    /**
     * Return the shape draws a text
     */
    public boolean isTextShape(IShape shape) {
        // Decided by shape type alone, with the same check drawShapeContent uses to allow text.
        return ShapeUtil.canHaveText(shape.getShapeType());
    }

    /**
     * Draws an outer shadow.
     *
     * @param canvas    a {@link Canvas} to draw an outer shadow
     * @param shape     a {@link IShape} to have an outer shadow
     * @param shadow    a {@link OuterShadowFormat} to draw
     */
    public void drawOuterShadow(Canvas canvas, IShape shape, OuterShadowFormat shadow,
                                float width, float height, float ratio, boolean drawFillWhenNoFill) {

        // This matrix will only have shape's rotation...
        Matrix matrix = getShapeMatrix(width, height);

        // drawFillWhenNoFill receives isPicture from drawShapeContent, so a picture's shadow uses
        // its fill path even when no fill is set.
        boolean hasfill = (shape.isFillOK() && shape.getFillFormat().getBooleanProperty(FillFormat.FILLED)) ||
                          drawFillWhenNoFill;
        // A visible line adds the head and tail paths to the shadow.
        boolean hasline = shape.isStrokeOK() && shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey);

        // A null path tells the shadow renderer to leave that part out; the shape matrix is passed
        // separately because the canvas has not been rotated yet at this point.
        ShadowRenderer.drawOuterShadow(canvas, shape, shadow, width, height, matrix,
                hasfill ? getFillPath(width, height) : null,
                hasline ? getHeadPath(width, height) : null,
                hasline ? getTailPath(width, height) : null, ratio, cancelInfo);
    }

    /**
     * Draws a picture fill.
     */
    public void drawBlipFill(Canvas canvas, IShape shape, BlipFormat blip, float width, float height) {

        Drawable image;
        // On a print canvas the bitmap is requested with the width/height aspect and wrapped using
        // the system resources; otherwise the image manager returns a drawable directly. Both are
        // keyed by the blip's intKeyFlag1 value.
        if (PrintCanvasUtil.isPrintCanvas(canvas)) {
            Bitmap bitmap = DrawingImageManager.getBitmap(blip.getIntProperty(BlipFormat.intKeyFlag1),
                    shape, cancelInfo, width / height);
            image = new BitmapDrawable(Resources.getSystem(), bitmap);
        } else {
            image = DrawingImageManager.getDrawable(blip.getIntProperty(BlipFormat.intKeyFlag1),
                    shape, false, cancelInfo);
        }
        // Cropping and scaling are done by drawBitmapFill; a null image draws nothing there.
        drawBitmapFill(canvas, blip, width, height, image);
    }

    /**
     * Draws a format fill.
     */
    private void drawFormatFill(Canvas canvas, IShape shape, Format format, float width, float height, boolean hasfill) {

        // Without a fill path nothing is filled and no gradient renderer runs.
        Path clip = getFillPath(width, height);
        if (clip != null) {
            // When BlipFormat booleanKeyFlag2 is set, the fill is painted in the shape's local
            // frame; otherwise the else branch lays it out in group or fill-matrix coordinates.
            if (shape.getBlipFormat().getBooleanProperty(BlipFormat.booleanKeyFlag2)) {
                GeneralPath clipArea = null;
                // Only AutoShapes get a pooled outline area; other shapes pass null to the paint
                // helpers.
                if (shape instanceof AutoShape) {
                    clipArea = createShapeArea(0, width, height);
                }
                Paint fillPaint = PaintPool.obtain();
                // The paint is used directly when PDF export asks for it, or on a print canvas for
                // any fill type other than 10, 3 and 2.
                boolean flag = PdfExportConfig.isDirectFill(canvas);
                int fillType = ((FillFormat) format).getIntProperty(FillFormat.FILL_TYPE);
                if (PrintCanvasUtil.isPrintCanvas(canvas) && fillType != 10 &&
                        fillType != 3 && fillType != 2) {
                    flag |= true;
                }
                // The paint is built here only for direct fills; otherwise drawPatternFill builds
                // its own from a copy of the pooled paint.
                if (flag) {
                    fillPaint = ShapePaintHelper.createFillPaint(canvas, shape, (FillFormat) format,
                            width, height, cancelInfo, fillPaint, clipArea, clip);
                }
                // A null paint from createFillPaint skips the drawing, but the gradient renderer
                // still runs.
                if (fillPaint != null) {
                    if (flag) {
                        canvas.drawPath(clip, fillPaint);
                    } else {
                        drawPatternFill(canvas, shape, (FillFormat) format, width, height,
                                fillPaint, clipArea, clip);
                    }
                }
                if (clipArea != null) {
                    TransformPool.release(clipArea);
                }
                // The gradient renderer draws after the fill, in the same local coordinates.
                GradientRenderer renderer = GradientRenderer.forType(shape.getShapeType());
                if (renderer != null) {
                    renderer.draw(canvas, shape, width, height);
                }
                if (fillPaint != null) {
                    PaintPool.recycle(fillPaint);
                }
            } else {
                // The save is paired with the restore before the gradient renderer, so the clip
                // and the translation do not reach it.
                int mCount = canvas.save();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipPath(clip);
                } else {
                    canvas.clipPath(clip, Region.Op.REPLACE);
                }

                Rectangle bnd;
                GeneralPath clipArea;
                if (shape instanceof AutoShape) {
                    clipArea = createShapeArea(0, width, height);
                } else {
                    clipArea = null;
                }

                // With a parent group and no effects, the canvas takes the topmost group's matrix,
                // reached by climbing getParent until it is null, so the fill is placed in the
                // root's coordinates.
                if (transform != null && !ShapeUtil.hasEffects(shape)) {
                    GroupRenderer root = transform;
                    while (root.getParent() != null) {
                        root = root.getParent();
                    }

                    if (PrintCanvasUtil.isPrintCanvas(canvas)) {
                        Matrix originInvert = new Matrix();
                        canvas.getMatrix().invert(originInvert);
                        canvas.concat(originInvert);
                        canvas.concat(root.getTransformMatrix());
                    } else {
                        canvas.setMatrix(root.getTransformMatrix());
                    }

                    // For bounds convertible to container coordinates, the pooled area is replaced
                    // by an outline in container space, built against the stored viewBounds.
                    if (shape.getBounds() instanceof RectConvertible) {
                        Rectangle intRect = ((RectConvertible)shape.getBounds()).getBoundsInContainer(shape);

                        if (clipArea != null) {
                            TransformPool.release(clipArea);
                        }
                        // auto shape, gen geom path
                        clipArea = ShapeOutlines.createOutline(shape, 0, intRect, viewBounds);
                    }

                    // The group transform plus the shape's flip and rotation about the viewBounds
                    // centre give the outline's final bounds, and the canvas moves to their
                    // corner.
                    AffineTransform mtrx = transform.computeTransform(transform, null);
                    mtrx.concatenate(ShapeTransformUtil.createFlipAndRotation(shape,
                            viewBounds.getCenterX(), viewBounds.getCenterY()));

                    bnd = mtrx.createTransformedShape(clipArea).getBounds();

                    canvas.translate(bnd.x, bnd.y);
                } else {
                    // Without group placement, the shape's fill matrix is applied and the
                    // outline's flipped/rotated bounds are taken about the local centre, e.g.
                    // (100, 50) for a 200x100 shape.
                    canvas.concat(TransformUtil.getFillMatrix(shape, width, height, true));
                    Rectangle myBnd = new Rectangle(0, 0, (int)width, (int)height);
                    AffineTransform af = ShapeTransformUtil.createFlipAndRotation(shape,
                            myBnd.getCenterX(), myBnd.getCenterY());
                    bnd = af.createTransformedShape(clipArea).getBounds();
                    canvas.translate(bnd.x, bnd.y);
                }
                Paint fillPaint = PaintPool.obtain();
                // The paint is sized to the transformed bounds, and drawRect covers exactly that
                // box; the clip path limits it to the shape.
                fillPaint = ShapePaintHelper.createFillPaint(canvas, shape, (FillFormat)format, bnd.width, bnd.height, cancelInfo, fillPaint, clipArea, clip);
                if (fillPaint != null) {
                    canvas.drawRect(0, 0, bnd.width, bnd.height, fillPaint);
                }
                canvas.restoreToCount(mCount);

                GradientRenderer renderer = GradientRenderer.forType(shape.getShapeType());
                if (renderer != null) {
                    renderer.draw(canvas, shape, width, height);
                }
                if (fillPaint != null) {
                    PaintPool.recycle(fillPaint);
                }
            }
        }
    }

    /**
     * Draws a Bitmap cropped to fill.
     */
    protected final void drawBitmapFill(Canvas canvas, BlipFormat blip, float width, float height, Drawable drawable) {

        if (drawable != null) {
            // The ratio bounds crop the image. For left 0.1 and right 0.6 the scale is 1 / 0.5 = 2
            // and the offset is -0.1 * width. With width 200 the shift of -20 and the doubling
            // show image columns 20 to 120 of 200, i.e. 10% to 60%, across the full width.
            RatioBounds rect = blip.getRatioBounds();
            double l = rect.left;
            double t = rect.top;
            double r = rect.right;
            double b = rect.bottom;

            float factorX = (float) (1d / (r - l));
            float factorY = (float) (1d / (b - t));
            float offsetX = (float) (- width * l);
            float offsetY = (float) (- height * t);

            // During PDF export the drawable is drawn directly, clipped to the fill path, or to
            // the bounding box when there is no path. A ReplayCanvas first records the bitmap of a
            // BitmapDrawable with its recorder.
            if (PdfExportConfig.isExporting(canvas)) {
                if (canvas instanceof ReplayCanvas) {
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                        ((ReplayCanvas) canvas).recorder.record(bitmap);
                    }
                }

                canvas.save();
                Path fillShapePath = getFillPath(width, height);
                if (fillShapePath != null) {
                    canvas.clipPath(fillShapePath);
                } else {
                    canvas.clipRect(0, 0, width, height);
                }
                canvas.scale(factorX, factorY);
                canvas.translate(offsetX, offsetY);
                drawable.setBounds(0, 0, (int)width, (int)height);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                // Draw a pattern through creating a bitmap and drawing
                int w = Math.max(1, (int) (width * 0.2f));
                int h = Math.max(1, (int) (height * 0.2f));
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                Paint paint = new Paint();
                c.clipRect(0, 0, w, h);
                c.scale(factorX, factorY);
                // The crop offset is in bitmap units here (-l * w), because the drawable bounds
                // are the reduced w x h.
                c.translate((float) (-l * w), (float) (-t * h));
                drawable.setBounds(0, 0, w, h);
                drawable.draw(c);
                Matrix matrix = new Matrix();
                matrix.setScale(5f, 5f);
                canvas.drawBitmap(bitmap, matrix, paint);
                // The temporary bitmap is recycled once it has been drawn.
                bitmap.recycle();
            }
        }
    }

    /**
     * Draws the boundary.
     */
    public void drawLine(Canvas canvas, IShape shape, LineFormat lineFormat, float width, float height, float ratio) {

        // An invisible line draws nothing; otherwise all three paths are fetched, building them if
        // they are not cached.
        if (lineFormat.getBooleanProperty(LineFormat.visibleKey)) {
            Path clip = getOutlinePath(width, height);
            Path head = getHeadPath(width, height);
            Path tail = getTailPath(width, height);
            CancelFlag flag = cancelInfo;
            // With arrowheads, only the head and tail paths are drawn, through LinePainter; hasEnd
            // is true when the path is open, as measured by PathMeasure.
            if (lineFormat.hasArrowhead()) {
                Paint paint = ShapePaintHelper.createLinePaint(canvas, shape, lineFormat, ratio, flag);
                if (head != null) {
                    PathMeasure pathLength = new PathMeasure(head, false);
                    boolean hasEnd = !pathLength.isClosed();
                    LinePainter.drawArrowPath(canvas, lineFormat, head, paint, hasEnd);
                }
                if (tail != null) {
                    PathMeasure pathLength = new PathMeasure(tail, false);
                    boolean hasEnd = !pathLength.isClosed();
                    LinePainter.drawArrowPath(canvas, lineFormat, tail, paint, hasEnd);
                }
            } else {
                // Without arrowheads the outline path is stroked; a null outline draws nothing.
                if (clip != null) {
                    Paint paint = ShapePaintHelper.createLinePaint(canvas, shape, lineFormat, ratio, flag);
                    // The width in points is turned into pixels at the current ratio and used for
                    // every compound pass.
                    float lineStroke = ShapePaintHelper.pointsToPixels(lineFormat.getDoubleProperty(LineFormat.widthKey), ratio);
                    // PDF export leaves compound styles to LinePainter.drawCompoundPath instead of
                    // the bitmap passes below.
                    if (PdfExportConfig.isExporting(canvas)) {
                        LinePainter.drawCompoundPath(canvas, paint, lineFormat.getIntProperty(LineFormat.compoundStyleKey), clip, lineStroke);
                    } else {
                        int lineStyle = lineFormat.getIntProperty(LineFormat.compoundStyleKey);
                        // The original transfer mode is saved, so the paint is returned unchanged
                        // after the XOR passes. copyPaint keeps the shader for the plain stroke in
                        // the default case.
                        Xfermode originXfermode = paint.getXfermode();
                        Paint copyPaint = new Paint(paint);
                        paint.setShader(null);

                        switch(lineStyle) {
                            // Style 4 builds three lines by XOR: a full stroke, then a 2/3-wide
                            // stroke that clears its middle, then a 1/3-wide stroke that redraws
                            // the centre. With a 9-pixel stroke the result is 1.5 line, 1.5 gap, 3
                            // line, 1.5 gap, 1.5 line.
                            case 4:
                                {
                                    // Make a bitmap having a compound-style
                                    RectF pathBound = new RectF();
                                    clip.computeBounds(pathBound, true);
                                    // The bitmap is enlarged by one stroke width and the drawing
                                    // (its bounds' corner at the bitmap's) is shifted by half of
                                    // it, so that the stroke is not clipped at the path bounds.
                                    Bitmap bit = Bitmap.createBitmap((int) (pathBound.width() + lineStroke), (int) (pathBound.height() + lineStroke), Bitmap.Config.ARGB_8888);
                                    Canvas c = new Canvas(bit);
                                    float transp = lineStroke / 2f;
                                    c.translate(transp - pathBound.left, transp - pathBound.top);

                                    // The first step to draw
                                    paint.setStrokeWidth(lineStroke);
                                    c.drawPath(clip, paint);

                                    // The second step to draw
                                    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
                                    paint.setXfermode(xfermode);
                                    paint.setStrokeWidth(2 * lineStroke / 3f);
                                    c.drawPath(clip, paint);

                                    // The third step to compose
                                    paint.setStrokeWidth(lineStroke / 3f);
                                    c.drawPath(clip, paint);

                                    canvas.drawBitmap(bit, pathBound.left - transp, pathBound.top - transp,  null);
                                    break;
                                }
                            // Styles 1 to 3 use two passes: the full stroke, then an XOR stroke a
                            // third as wide that clears the centre. A 9-pixel stroke leaves two
                            // 3-pixel lines with a 3-pixel gap.
                            case 1:
                            case 2:
                            case 3:
                                {
                                    RectF pathBound = new RectF();
                                    clip.computeBounds(pathBound, true);
                                    Bitmap bit = Bitmap.createBitmap((int) (pathBound.width() + lineStroke), (int) (pathBound.height() + lineStroke), Bitmap.Config.ARGB_8888);
                                    Canvas c = new Canvas(bit);
                                    float transp = lineStroke / 2f;
                                    c.translate(transp - pathBound.left, transp - pathBound.top);

                                    // The first step to draw
                                    paint.setStrokeWidth(lineStroke);
                                    c.drawPath(clip, paint);

                                    // The second step to draw
                                    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
                                    paint.setXfermode(xfermode);
                                    paint.setStrokeWidth(lineStroke / 3f);
                                    c.drawPath(clip, paint);

                                    canvas.drawBitmap(bit, pathBound.left - transp, pathBound.top - transp, null);
                                }
                            default:
                                canvas.drawPath(clip, copyPaint);
                        }
                        paint.setXfermode(originXfermode);
                    }
                }
            }
        }
    }

    /**
     * Paints the fill into a bitmap a fifth of the shape's size and draws it scaled by 5 with
     * fillPaint. On a print canvas the bitmap is cached per GradientFillSpec and reused instead of
     * being recycled.
     */
    private void drawPatternFill(Canvas canvas,
                                 IShape shape,
                                 FillFormat fill,
                                 float shapeWidth,
                                 float shapeHeight,
                                 Paint fillPaint,
                                 GeneralPath clipArea,
                                 Path clip) {
        Bitmap bit = null;
        final boolean isPdf = PrintCanvasUtil.isPdfCanvas(canvas);
        boolean isPrint = PrintCanvasUtil.isPrintCanvas(canvas);
        // Printing first looks for a cached bitmap for this shape and size, so repeated print
        // passes skip building the fill again.
        if (isPrint) { // Cache it, when printing.
            GradientFillSpec spec = new GradientFillSpec(shape, shapeWidth, shapeHeight);
            bit = DrawingImageManager.getAdditionalCache().get(spec);
        }
        final RectF rect = new RectF();
        // isRect fills rect only when the path is a plain rectangle; fill type 10 is handled as
        // the rectangle case as well.
        boolean isPathRect = clip.isRect(rect);
        if (!isPathRect) {
            isPathRect = (fill.getIntProperty(FillFormat.FILL_TYPE) == 10);
        }

        if (bit == null) {
            GeneralPath clipArea2;
            // For PDF or print with the rectangle case, the outline area is scaled to a fifth.
            // With fill type 10 the clip path is also scaled in place, so it matches the small
            // bitmap.
            if ((isPdf || isPrint) && isPathRect) {
                // Create the small texture to draw the fil. The high resolution texture causes out of memory.
                AffineTransform mat = AffineTransform.getScaleInstance(0.2f, 0.2f);
                clipArea2 = new GeneralPath(mat.createTransformedShape(clipArea));

                // The path should be transformed too.
                if (fill.getIntProperty(FillFormat.FILL_TYPE) == 10) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.2f, 0.2f);
                    clip.transform(matrix);
                }
            } else {
                clipArea2 = clipArea;
            }

            // Create the bitmap drawing the fill at a fifth of the size; it is scaled up when drawn.
            bit = Bitmap.createBitmap(Math.max(1, (int) (shapeWidth * 0.2f)), Math.max(1, (int) (shapeHeight * 0.2f)), Bitmap.Config.ARGB_8888);
            Canvas imageCanvas = new Canvas(bit);

            // The copy is what createFillPaint receives, so fillPaint itself is used only for the
            // final drawBitmap.
            Paint fillPaint2 = new Paint(fillPaint);
            // In the rectangle case the paint is built for the reduced size. Otherwise it is built
            // at full size, and the bitmap canvas is scaled by 0.2 before drawing, so path and
            // paint shrink together.
            if (isPathRect) {
                fillPaint2 = ShapePaintHelper.createFillPaint(imageCanvas, shape, fill, 0.2f * shapeWidth, 0.2f * shapeHeight, cancelInfo, fillPaint2, clipArea2, clip);
            } else {
                fillPaint2 = ShapePaintHelper.createFillPaint(imageCanvas, shape, fill, shapeWidth, shapeHeight, cancelInfo, fillPaint2, clipArea2, clip);
            }

            if (fillPaint2 != null) {
                if (!isPathRect) {
                    imageCanvas.scale(0.2f, 0.2f);
                }
                imageCanvas.drawPath(clip, fillPaint2);
            }
            // Only printing stores the bitmap, keyed by a new GradientFillSpec equal to the one
            // used for the lookup.
            if (isPrint) {
                DrawingImageManager.getAdditionalCache().put(new GradientFillSpec(shape, shapeWidth, shapeHeight), bit);
            }
        }

        Matrix matrix = new Matrix();
        matrix.setScale(5f, 5f);
        canvas.drawBitmap(bit, matrix, fillPaint);
        // A printed bitmap stays in the cache and is therefore not recycled; any other bitmap is
        // recycled once drawn.
        if (!isPrint) {
            bit.recycle();
        }
    }
    /**
     * Renders the text.
     */
    public void drawTextBox(Canvas canvas, IShape shape, TextFormat textFormat, ClientTextbox textbox, int shapeWidth, int shapeHeight, CancelFlag cancelInfo) {

        // Nothing is drawn until a text renderer has been set through setShapeTextRenderer; only
        // the shape and its integer size are passed on.
        if (textRenderer != null) {
            textRenderer.drawText(canvas, shape, shapeWidth, shapeHeight);
        }
    }

    /**
     * Renders the text considering zoom-in for print.
     * Notice: view which want to change should override this function.
     */
    public void drawTextBoxScaled(Canvas canvas, IShape shape, TextFormat textFormat, ClientTextbox textbox, int shapeWidth, int shapeHeight, CancelFlag cancelInfo, final float ratio) {

        // The base version drops the ratio and draws through drawTextBox at the given size.
        drawTextBox(canvas, shape, textFormat, textbox, shapeWidth, shapeHeight, cancelInfo);
    }

    /**
     * Draws the text of the shape, throwing when rendering has been canceled.
     */
    protected final void drawTextContent(Canvas canvas, IShape shape, float width, float height, float ratio) {

        // Follows the text step of drawShapeContent, but checks for cancellation first and throws
        // DrawingRenderingCanceledException. A null canvas only skips the matrix concat.
        ClientTextbox textbox = shape.getClientTextbox();
        if (textbox != null) {
            TextFormat textFormat = shape.getTextFormat();
            Matrix blockMatrix = TransformUtil.getTextBlockMatrix(shape, textFormat, width, height);
            if (!blockMatrix.isIdentity() && canvas != null) {
                canvas.concat(blockMatrix);
            }

            if (isCanceled()) {
                throw new DrawingRenderingCanceledException();
            }

            drawTextBoxScaled(canvas, shape, textFormat, textbox, (int) width, (int) height, cancelInfo, ratio);

        } else if (isTextShape(shape)) {

            if (isCanceled()) {
                throw new DrawingRenderingCanceledException();
            }

            drawExtra(canvas, shape);
        }
    }

    /**
     * Draws the special contents such as an icon.
     */
    public void drawExtra(Canvas canvas, IShape autoShape) {
    }

    /**
     * Gets the matrix from shape.
     */
    final protected Matrix getShapeMatrix(float width, float height) {
        // The matrix is built from the width and height of the first call after invalidateCache;
        // later calls with other sizes get the same cached matrix until the view size changes.
        if (cachedMatrix == null) {
            cachedMatrix = TransformUtil.getShapeMatrix(shape, width, height);
        }
        return cachedMatrix;
    }

    /**
     * Creates the fill outline.
     */
    final protected Path getFillPath(float width, float height) {
        // Like the other path getters, the first call after invalidateCache fixes the size of the
        // path; a null result is not cached, so it is rebuilt on each call.
        if (fillPath == null) {
            fillPath = createPath(0, width, height);
        }
        return fillPath;
    }

    /**
     * Creates the line outline.
     */
    final protected Path getOutlinePath(float width, float height) {
        // Outline geometry uses createPath type 1 and is cached under the same rule as the fill
        // path.
        if (outlinePath == null) {
            outlinePath = createPath(1, width, height);
        }
        return outlinePath;
    }

    /**
     * Creates the head shape for a line.
     */
    final protected Path getHeadPath(float width, float height) {
        // Head geometry uses createPath type 2; drawLine and drawOuterShadow both read this cached
        // copy.
        if (headPath == null) {
            headPath = createPath(2, width, height);
        }
        return headPath;
    }

    /**
     * Creates the tail shape for a line.
     */
    final protected Path getTailPath(float width, float height) {
        // Tail geometry uses createPath type 3 and is cleared together with the other paths.
        if (tailPath == null) {
            tailPath = createPath(3, width, height);
        }
        return tailPath;
    }

    /**
     * Gets the whole view's width.
     */
    private int getViewWidth() {
        // The width is negative only before the first invalidateCache; after that the size of the
        // latest draw is returned.
        if (cachedWidth < 0) {
            computeViewSize();
        }
        return cachedWidth;
    }

    /**
     * Gets the whole view's height.
     */
    private int getViewHeight() {
        // Same rule as getViewWidth; a single computeViewSize call fills in both values.
        if (cachedHeight < 0) {
            computeViewSize();
        }
        return cachedHeight;
    }

    /**
     * The size comes from the shape's bounds in its container when they are RectConvertible,
     * otherwise from the coordinate space. Negative sizes are clamped to 0 and fractions are
     * truncated.
     */
    private void computeViewSize() {
        final IShape shape = this.shape;
        ShapeBounds shapeBounds = shape.getBounds();
        Rectangle2D cellRect;
        if (shapeBounds instanceof RectConvertible) {
            cellRect = ((RectConvertible) shapeBounds).getBoundsInContainer(shape);
        } else {
            cellRect = shape.getCoordinateSpace().space;
        }
        cachedWidth = Math.max(0, (int) cellRect.getWidth());
        cachedHeight = Math.max(0, (int) cellRect.getHeight());
    }

    private Path createPath(int type, float width, float height) {

        // The cell rectangle has the cached view size, and the bounds rectangle has the size being
        // drawn. For a 200x100 view drawn at 400x200, ShapeOutlines receives both and builds the
        // path at 400x200.
        int _cachedWidth = getViewWidth();
        int _cachedHeight = getViewHeight();

        Rectangle cellRect = new Rectangle(0, 0, _cachedWidth, _cachedHeight);
        Rectangle2D.Float boundsRect = new Rectangle2D.Float(0, 0, width, height);

        return ShapeOutlines.createShapePath(shape, type, cellRect, boundsRect);
    }

    /**
     * Creates a path data for the shape.
     */
    final protected GeneralPath createShapeArea(int type, float width, float height) {

        // Uses the same sizes as createPath but returns a GeneralPath; drawFormatFill hands the
        // result back to TransformPool when it is done.
        int _cachedWidth = getViewWidth();
        int _cachedHeight = getViewHeight();

        Rectangle cellRect = new Rectangle(0, 0, _cachedWidth, _cachedHeight);
        Rectangle2D.Float boundsRect = new Rectangle2D.Float(0, 0, width, height);

        return ShapeOutlines.createOutline(shape, type, cellRect, boundsRect);
    }

    /** {@inheritDoc} */
    @Override
    public void setCancelInfo(CancelFlag cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    /** Gets the cancel flag from the renderer. */
    private boolean isCanceled() {
        // Without a cancel flag, rendering counts as not canceled.
        return (cancelInfo != null) && cancelInfo.isCanceled();
    }

    /** {@inheritDoc} */
    @Override
    public final void setParent(GroupRenderer parent) {
        // The parent is stored as transform, which switches fills to group-coordinate placement.
        this.transform = parent;
    }

    /** {@inheritDoc} */
    @Override
    public final GroupRenderer getParent() {
        return transform;
    }

    /** {@inheritDoc} */
    @Override
    public final void setBounds(Rectangle viewBounds) {
        // The rectangle is kept as given, so later changes by the caller are seen here.
        this.viewBounds = viewBounds;
    }

    /** {@inheritDoc} */
    @Override
    public final Rectangle getBounds() {
        return viewBounds;
    }

    /**
     * Returns the owner shape of the fill macro recursively.
     */
    private IShape findFillOwner(IShape shape) {
        // Climbs while the fill type is 12 and the container is a GroupShape. For a shape of type
        // 12 inside a type-12 group inside a type-5 group, the result is the type-5 group; a shape
        // of any other type returns itself.
        IShape shapeForFill = shape;
        while (shapeForFill.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12 &&
                shapeForFill.getContainer() instanceof GroupShape) {
            shapeForFill = (GroupShape) shapeForFill.getContainer();
        }
        return shapeForFill;
    }

    /** {@inheritDoc} */
    @Override
    public void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        // drawTextBox draws nothing until this is set.
        this.textRenderer = textRenderer;
    }

    /**
     * Created on first use in drawShapeAt for shapes with preset effects and reused on every later
     * draw.
     */
    protected com.tf.thinkdroid.drawing.view.effects.EffectRenderer effectRenderer;

}
