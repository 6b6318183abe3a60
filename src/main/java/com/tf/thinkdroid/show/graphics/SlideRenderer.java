/*
 * Renders a slide onto a Canvas: its background first, then its shapes in list order. When a slide
 * qualifies, the background is drawn once into a bitmap held in a process-wide LRU cache, keyed by
 * master or layout id and the linked flag; for linked slides the bitmap also holds the linked
 * shapes. Later slides with the same key reuse that bitmap, and their own shapes are drawn on top.
 * The renderer is its own cancel flag: each shape view receives it, and the shape loop throws once
 * it is set, which drawSlide turns into a false result. A static helper computes a shape's bounds
 * including line, shadow, text and rotation.
 */
package com.tf.thinkdroid.show.graphics;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;
import android.util.SparseBooleanArray;

import com.tf.base.TFLog;
import com.tf.common.imageutil.CancelFlag;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.drawing.Cluster;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapeOutlines;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.drawing.view.ShapeView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils2;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.util.ArrayList;
import java.util.List;

/**
 * The basic slide renderer.
 */
public class SlideRenderer implements CancelFlag {

    /** this is used to cancel the rendering. */
    private boolean canceled = false;

    /**
     * Caching and the out-of-memory recovery both require this to be a ShowActivity.
     */
    protected Context context;
    /**
     * Creates one ShapeView per shape in drawShape; chosen by initRenderer.
     */
    protected BaseShapeViewFactory shapeRenderer;
    /**
     * Set to false here; drawSlide passes it in the isMaster position of the shape-drawing calls,
     * while drawSlide's own isMaster argument goes in the isLinked position.
     */
    protected boolean showMasterShapes = false;

    public SlideRenderer(Context context) {
        this.context = context;
        showMasterShapes = false;

        // initRenderer is overridable and runs inside this constructor, before any subclass field
        // initializers have run.
        initRenderer();
    }

    protected void initRenderer() {
        // the editor's shapes are drawn by its own factory, which leaves the text being edited to
        // the text editor's view
        shapeRenderer = context instanceof ShowEditorActivity ? new ShapeViewFactory(context) : new BaseShapeViewFactory(context);
    }

    /**
     * Draw slide.
     * 
     * @param canvas
     *            Canvas
     * @param slide
     *            slide
     * @param isMaster
     *            is master?
     * @return Success or fail.
     */
    public final boolean drawSlide(Canvas canvas, Slide slide, boolean isMaster) {
        try {
            if (isCacheable(slide)) {
                // get slide size
                Dimension slideSize = slide.getSlideSize();
                // Cached bitmaps have the fixed size of the activity's bitmap storage, independent
                // of the slide's pixel size.
                Dimension bitmapSize = ((ShowActivity)context).getBitmapStorage().bitmapSize;
                int w = Math.round(ShowUtils.scaleUp(slideSize.width));
                int h = Math.round(ShowUtils.scaleUp(slideSize.height));
                // sx and sy map bitmap pixels to slide pixels; a 960-px-wide slide with a
                // 480-px-wide bitmap gives sx = 2.
                float sx = (float)w / (float)bitmapSize.width;
                float sy = (float)h / (float)bitmapSize.height;

                // get bitmap cache 
                LruCache cache = getBitmapCache();

                // get bitmap
                long id;

                // The master pass keys on the slide's master id; other slides key on their layout.
                if (isMaster) {
                    id = slide.linkInfo.masterId;
                } else {
                    Layout layout = slide.doc.getLayout(slide);

                    // An unlinked slide whose layout follows the master background uses the
                    // layout's master id, so such slides share one bitmap; otherwise the layout's
                    // own id is used.
                    if (!slide.linkInfo.isLinked() && layout.isFollowMasterBackground()) {
                        id = layout.linkInfo.masterId;
                    } else {
                        id = layout.getId();
                    }
                }

                // The linked flag keeps a background-only bitmap and one with linked shapes apart,
                // even under the same id.
                BitmapCacheKey key = new BitmapCacheKey(id, slide.linkInfo.isLinked());
                Bitmap bitmap = (Bitmap) cache.get(key);

                if (bitmap == null) {
                    // create bitmap
                    bitmap = Bitmap.createBitmap(bitmapSize.width, bitmapSize.height, Bitmap.Config.ARGB_8888);

                    // get scale
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    // Scaling by 1/sx and 1/sy lets the background and shapes be drawn in slide
                    // pixels; with sx = 2, a 960-px slide fills the 480-px bitmap.
                    bitmapCanvas.scale(1 / sx, 1 / sy);

                    // draw background
                    drawSlideBackground(bitmapCanvas, slide);

                    // draw shape
                    if (slide.linkInfo.isLinked()) {
                        // Only linked slides get their linked shapes drawn into the bitmap; for
                        // unlinked slides the bitmap holds the background alone.
                        ShapeList shapeList = ShowUtils2.getLinkedShapes(slide);
                        int count = shapeList.getShapeCount();
                        List<IShape> list = new ArrayList<IShape>(count);

                        for (int index = 0; index < count; ++index) {
                            list.add(shapeList.getShape(index));
                        }

                        drawShapes(bitmapCanvas, slide, list, showMasterShapes, isMaster);
                    }

                    // put bitmap
                    cache.put(key, bitmap);
                }

                // The matrix scales the bitmap back up by sx and sy so that it covers the whole
                // slide on the target canvas.
                Matrix matrix = new Matrix();
                matrix.setScale(sx, sy);

                // The paint is borrowed from the pool and returned right after the single draw.
                Paint paint = PaintPool.obtain();
                canvas.drawBitmap(bitmap, matrix, paint);
                PaintPool.recycle(paint);
            } else {
                // Uncacheable slides have their background drawn directly on every call.
                drawSlideBackground(canvas, slide);
            }
            
            // draw slide shape
            drawSlideShapes(canvas, slide, showMasterShapes, isMaster);
        } catch (DrawingRenderingCanceledException ex) {
            // Thrown out of drawShapes when the flag is set; the flag is cleared so the next
            // drawSlide starts uncanceled, and false reports the aborted draw.
            TFLog.debug(TFLog.Category.SHOW, "DrawingRenderingCanceledException");
            setCanceled(false);
            return false;

        } catch (OutOfMemoryError e) {
            // On memory exhaustion, a ShowActivity's bitmap storage releases memory and recycles
            // its farthest view, and the draw reports failure.
            TFLog.debug(TFLog.Category.SHOW, "OutofMemory Error");
            if (context instanceof ShowActivity) {
                SlideBitmapStorage storage = ((ShowActivity)context).getBitmapStorage();
                storage.releaseMemory();
                storage.recycleFarthestView();
            }
            
            return false;
        }

        return true;
    }
    

    /**
     * Is slide is cacheable?
     * 
     * @param slide
     *            slide
     * @return true: cachable
     */
    private boolean isCacheable(Slide slide) {
        // context is not ShowActivity
        if (!(context instanceof ShowActivity)) {
            // Caching needs the activity's bitmap storage, so any other context always draws
            // without the cache.
            return false;
        }
        
        // check background
        ShowAutoShape background = (ShowAutoShape) slide.getBackground();

        // A slide that has its own background, does not follow the master background, or uses a
        // shade-to-title background is drawn uncached; the cast and calls require getBackground to
        // return a ShowAutoShape.
        if (!slide.isFollowMasterBackground() || background.isShadeToTitle()
                || slide.background != null) {
            return false;
        }

        // Every linked shape is checked, since these are the shapes drawn into the shared bitmap.
        ShapeList shapeList = ShowUtils2.getLinkedShapes(slide);

        // check shape
        for (int index = 0; index < shapeList.getShapeCount(); ++index) {
            IShape shape = shapeList.getShape(index);
            // The id is truncated to int to key fieldCache, which lives as long as this renderer,
            // so each id's text is scanned at most once.
            int shapeId = (int) shape.getShapeID();
            // remembers per shape whether its text allows caching
            Boolean canCache = fieldCache.indexOfKey(shapeId) >= 0 ? fieldCache.get(shapeId) : null;

            if (canCache == null) {
                canCache = true;
                DefaultStyledDocument document = DocumentTextUtils.getDocument(shape);

                if (document != null) {
                    int current = 0;

                    // Walks the text element by element: a field is skipped whole by jumping to
                    // its end offset, and plain text by jumping to the element's end.
                    while (current < document.getLength()) {
                        AbstractDocument.AbstractElement element =
                                document.getCharacterElement(current);
                        FieldData fieldData = TextAttributes.getFieldData(element);

                        if (fieldData != null) {
                            // A single field of type 4056 in any linked shape makes the whole
                            // slide uncacheable.
                            if (fieldData.type == 4056) {
                                canCache = false;

                                break;
                            } else {
                                current = document.findFieldEndOffset(element.getStartOffset(), null);
                            }
                        } else {
                            current = element.getEndOffset();
                        }
                    }
                }

                fieldCache.put(shapeId, canCache);
            }

            if (!canCache) {
                return false;
            }
        }

        // check fill
        boolean isBackgroundNone =
                background.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 0;
        // When the background fill type is 0 and there are no linked shapes, the slide is drawn
        // uncached.
        boolean hasShape = shapeList.getShapeCount() > 0;

        if (isBackgroundNone && !hasShape) {
            return false;
        }

        return true;
    }

    /** Sets the canceled state. */
    public final void setCanceled(boolean newCanceled) {
        // drawShapes reads the flag before each shape, so setting it to true stops a running draw
        // at the next shape.
        if (canceled != newCanceled) {
            canceled = newCanceled;
        }
    }

    /** (non-Javadoc) 
     * @see com.tf.common.imageutil.CancelFlag#isCanceled()
     */
    @Override
    public final boolean isCanceled() {
        // This is the value that shape views, given this renderer as their cancel info, read.
        return canceled ? true : this.canceled;
    }

    /**
     * Draws a background of a specified slide.
     * <p>
     * If the slide has no background shape, this method fills white color in
     * the corresponding area.
     * 
     * @param canvas
     * @param slide
     */
    private void drawSlideBackground(Canvas canvas, Slide slide) {
        // get slide size
        Dimension slideSize = slide.getSlideSize();
        // Slide size in pixels, scaled up and rounded; the rectangle at the origin that every
        // background fill below covers.
        int w = Math.round(ShowUtils.scaleUp(slideSize.width));
        int h = Math.round(ShowUtils.scaleUp(slideSize.height));

        Rect slideBounds = new Rect(0, 0, w, h);
        IShape background = slide.getBackground();

        // draw background
        if (background != null) {
            FillFormat fillFormat = background.getFillFormat();

            // The shade-to-title path needs a gradient with a fill-to rectangle; the gradient is
            // then shaped around the first title placeholder found.
            if (fillFormat.getGradient() != null && fillFormat.getGradient().fillToRect != null
                    && ((ShowAutoShape)background).isShadeToTitle()) {
                boolean hasPlaceholder = false;
                Rectangle shapeBounds = null;

                ShapeList shapeList = slide.getShapeList();

                if (shapeList != null) {
                    for (int index = 0; index < shapeList.getShapeCount(); ++index) {
                        IShape placeholder = shapeList.getShape(index);

                        if (PlaceholderUtil.isTitle(placeholder)) {
                            FillFormat fr = placeholder.getFillFormat();

                            // A constant fill format is swapped for a new FillFormat before any
                            // setter is called on it.
                            if (fr.isConstant()) {
                                fr = new FillFormat();
                            }

                            // A title without its own color takes the gradient's first color,
                            // resolved against the background, and the fill is stored on the
                            // placeholder, so drawing changes the document's shape.
                            if (fr.isDefined(FillFormat.COLOR) == false) {
                                MSOColor rgb =
                                        ((GradientColorElement)fillFormat.getGradient()
                                                .colorList.get(0)).color;
                                fr.setColor(new DrawingMLMSOColor(rgb.resolveAwtColor(background)));
                                fr.setFilled(true);
                                placeholder.setFillFormat(fr);
                            }

                            // Bounds taken at scale 1.0 and truncated to ints for the gradient
                            // helper.
                            RectF bounds =
                                    ShowShapeUtils.getShapeBounds(placeholder, new RectF(), 1.0f);

                            shapeBounds =
                                    new Rectangle((int) bounds.left, (int) bounds.top,
                                            (int) bounds.width(), (int) bounds.height());
                            hasPlaceholder = true;
                            break;
                        }
                    }
                }

                // Without a title placeholder, hasPlaceholder stays false and shapeBounds stays
                // null.
                ShapePaintHelper.fillGradientRect(canvas, new Rectangle(slideBounds.left,
                        slideBounds.top, slideBounds.right - slideBounds.left, slideBounds.bottom
                                - slideBounds.top), background, hasPlaceholder,
                        shapeBounds);
            } else {
                // fill with white color
                canvas.drawColor(Color.WHITE);

                // White goes down first so any uncovered parts show white; the background is then
                // drawn as an ordinary non-master, non-linked shape over the whole slide.
                drawShape(canvas, slide, background, slideBounds, new RectF(slideBounds), false,
                        false);
            }

        } else {
            // fill with white color
            canvas.save();
            // The clip keeps the white fill inside the slide on a larger canvas, and save/restore
            // removes the clip afterwards.
            canvas.clipRect(slideBounds);
            canvas.drawColor(Color.WHITE);
            canvas.restore();
        }
    }

    /**
     * Draws the entire visible shapes on a specified slide.
     * <p>
     * When the slide is cacheable, the linked shapes are already part of the cached bitmap,
     * so only the slide's own shapes are drawn.
     * 
     * @param canvas
     * @param slide
     */
    private void drawSlideShapes(Canvas canvas, Slide slide, boolean isMaster, boolean isLinked) {
        List<IShape> shapeList = null;

        // isCacheable is evaluated again here; its per-shape field results come from fieldCache.
        if (isCacheable(slide)) {
            ShapeList list = slide.getShapeList();
            int count = list.getShapeCount();

            shapeList = new ArrayList<IShape>(count);

            for (int index = 0; index < count; ++index) {
                shapeList.add(list.getShape(index));
            }
        } else {
            // Without a cached bitmap, all shapes come from collectSlideShapes.
            shapeList = ShowUtils2.collectSlideShapes(slide, false);
        }

        drawShapes(canvas, slide, shapeList, isMaster, isLinked);
    }

    private void drawShapes(Canvas canvas, Slide slide, List<IShape> shapeList, boolean isMaster, boolean isLinked) {
        RectF visualBounds = new RectF();
        Rect canvasRect = new Rect();
        // Read once per call, so a preference change applies from the next draw.
        boolean showInk = ShowPreferences.getShowInkAnnotations(context);

        for (IShape shape : shapeList) {
            // Checked before each shape, so a cancel takes effect at a shape boundary and the
            // exception unwinds to drawSlide.
            if (isCanceled()) {
                throw new DrawingRenderingCanceledException();
            }

            // Placeholders are skipped in the linked pass, ink is skipped when the preference is
            // off, and hidden shapes are never drawn.
            if ((isLinked && PlaceholderUtil.isPlaceholder(shape))
                    || (!showInk && shape.isInkType()) || shape.isHidden()) {
                continue;
            }

            // get shape visual bounds
            ShowShapeUtils.getShapeBounds(shape, visualBounds, 1.0f);
            // Each value is rounded separately: left 10.4 and width 20.6 give x 10 and width 21,
            // so the pixel rectangle spans 10 to 31.
            Rectangle pixelBounds = new Rectangle(Math.round(visualBounds.left), Math.round(visualBounds.top), Math.round(visualBounds.width()), Math.round(visualBounds.height()));

            canvasRect.set(
                pixelBounds.x, 
                pixelBounds.y, 
                pixelBounds.x + pixelBounds.width,
                pixelBounds.y + pixelBounds.height);

            // draw shape
            drawShape(canvas, slide, shape, canvasRect, visualBounds, isMaster, isLinked);
        }
    }

    private void drawShape(Canvas canvas, Slide slide, IShape shape, Rect canvasRect, RectF shapeRect, boolean isMaster, boolean isLinked) {
        // The factory may return null, and then the shape is skipped.
        ShapeView view = shapeRenderer.createView(shape, isMaster, isLinked);

        if (view != null) {
            // This renderer serves as the view's cancel flag.
            view.setCancelInfo(this);

            // A shape from another container is drawn with the slide as its container; the finally
            // block restores the original even when drawing throws, including the cancel
            // exception.
            if (shape.getContainer().equals(slide)) {
                view.draw(canvas, canvasRect, shapeRect);
            } else {
                Cluster container = shape.getContainer();

                shape.setContainer(slide);
                try {
                    view.draw(canvas, canvasRect, shapeRect);
                } finally {
                    shape.setContainer(container);
                }
            }
        }
    }

    /**
     * Shared by all renderers in the process; volatile so a cache created by one thread is seen by
     * others.
     */
    private static volatile LruCache bitmapCache = null;

    private static LruCache getBitmapCache() {
        if (bitmapCache == null) {
            synchronized (DrawingImageManager.class) {
                long tmem = Runtime.getRuntime().maxMemory();
                // The budget is in bytes; a 256 MB max heap gives a 16 MB cache, and since sizeOf
                // counts each bitmap's bytes, least recently used bitmaps are dropped once the
                // total exceeds it.
                int maxSize = (int) (tmem >> 4);  // 1/16 of the maximum memory

                bitmapCache =new LruCache(maxSize) {

                    @Override
                    protected final int sizeOf(Object key,
                            Object value) {
                        return ((Bitmap)value).getByteCount();
                    }

                    // Eviction takes no further action on the removed bitmap.
                    @Override
                    protected final void entryRemoved(boolean evicted,
                            Object key, Object oldValue, Object newValue) {
                    }
                    
                };
            }
        }

        return bitmapCache;
    }
    
    /**
     * Per-renderer memo of whether a shape id's text allows caching, filled lazily by isCacheable.
     */
    private SparseBooleanArray fieldCache = new SparseBooleanArray();
    
    
    /**
     * Returns a shape's bounds in document units, grown to cover its outline, outer shadow,
     * laid-out text and rotation. It returns null when the bounds give no container rectangle, and
     * an empty rectangle when no outline path exists.
     */
    public static Rectangle computeBoundsWithEffects(Context context, IShape shape) {

        ShapeBounds bounds = shape.getBounds();
        Rectangle r = null;

        if (bounds instanceof RectConvertible) {
            RectConvertible rc = (RectConvertible)bounds;
            r = rc.getBoundsInContainer(shape);
        }

        LineFormat lineFormat = shape.getLineFormat();

        // line format
        if (r != null && lineFormat != null && lineFormat.getBooleanProperty(LineFormat.visibleKey)) {
            // r's fields are ints, so the compound updates truncate: a line width of 3 moves x
            // from 10 to 8 (10 - 1.5 truncated) and adds 3 to the width.
            float lineWidth =
                    (float) UnitConverter.convert((float)lineFormat.getDoubleProperty(LineFormat.widthKey), 4, 2);

            r.x -= lineWidth / 2.0f;
            r.y -= lineWidth / 2.0f;
            r.width += lineWidth;
            r.height += lineWidth;

            lineFormat.hasArrowhead();
        }

        if (r == null) {
            return null;
        }

        // From here the work is in view pixels; the outline path is built at the origin and then
        // moved to the scaled position.
        Rectangle2D.Float viewBounds = new Rectangle2D.Float(
                ShowUtils.scaleUp((float)r.x), 
                ShowUtils.scaleUp((float)r.y),
                ShowUtils.scaleUp((float)r.width), 
                ShowUtils.scaleUp((float)r.height));
        
        Path path = ShapeOutlines.createShapePath(shape, 1, r, new Rectangle2D.Float(0f, 0f, viewBounds.width, viewBounds.height));
        
        Rectangle resultRect = new Rectangle();
       
        if (path == null)
            return resultRect;
        
        path.offset(viewBounds.x, viewBounds.y);
        // The pivot is the centre of the scaled bounds, taken before shadow and text are added,
        // and is used for the rotation below.
        float pivotX = (float) (viewBounds.x + (viewBounds.width / 2.0));
        float pivotY = (float) (viewBounds.y + (viewBounds.height / 2.0));

        // view a shape shadow
        OuterShadowFormat shapeShadow = shape.getOuterShadowFormat();
        if (shapeShadow != null && shapeShadow.getBooleanProperty(OuterShadowFormat.ENABLED)) {
            int shadowType = shapeShadow.getIntProperty(OuterShadowFormat.TYPE);
            // Types 1 and 5 take the preset offset handling below.
            boolean preset = shadowType == 1 || shadowType == 5;

            float x = viewBounds.x;
            float y = viewBounds.y;
            float width = viewBounds.width;
            float height = viewBounds.height;

            Matrix matrix = new Matrix();

            // translate
            float transX = (float) (shapeShadow.getDoubleProperty(OuterShadowFormat.ORIGIN_X) * width
                    + (x + 0.5f * width));
            float transY = (float) (y + 0.5f * height
                    + shapeShadow.getDoubleProperty(OuterShadowFormat.ORIGIN_Y) * height);

            // scale, skew and perspective
            float scaleX = (float)shapeShadow.getDoubleProperty(OuterShadowFormat.SCALE_X);
            float skewX = (float)shapeShadow.getDoubleProperty(OuterShadowFormat.SKEW_X);
            float skewY = (float)shapeShadow.getDoubleProperty(OuterShadowFormat.SKEW_Y);
            float scaleY = (float)shapeShadow.getDoubleProperty(OuterShadowFormat.SCALE_Y);
            float perspectiveX = (float)shapeShadow.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_X);
            float perspectiveY = (float)shapeShadow.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_Y);

            // Negative perspective is clamped to two fixed values: -0.001 becomes -0.0045, -0.0001
            // becomes -0.002, and positive values pass unchanged.
            if (perspectiveY < -0.0002f) {
                perspectiveY = -0.0045f;
            } else if (perspectiveY < 0.0f) {
                perspectiveY = -0.002f;
            }

            // offset
            int offsetX = (int) (shapeShadow.getIntProperty(OuterShadowFormat.OFFSET_X) * 1.f);
            int offsetY = (int) (shapeShadow.getIntProperty(OuterShadowFormat.OFFSET_Y) * 1.f);

            if (preset) {
                // Type 1 replaces the offsets with the second offset pair; type 5 reverses them,
                // so (10, -3) becomes (-10, 3).
                switch (shapeShadow.getIntProperty(OuterShadowFormat.TYPE)) {
                    case 1:
                        offsetX = shapeShadow.getIntProperty(OuterShadowFormat.OFFSET2_X);
                        offsetY = shapeShadow.getIntProperty(OuterShadowFormat.OFFSET2_Y);
                        break;
                    case 5:
                        offsetY *= -1;
                        offsetX *= -1;
                        break;
                    default:
                        break;
                }
            }

            // offsets are given in EMU, 914400 per inch
            float dpi = AppDisplayConfig.dpi;
            // An offset of 38100 at 160 dpi moves the shadow 38100 * 160 / 914400, about 6.7 px.
            matrix.setValues(new float[] {
                    scaleX, skewX, offsetX * dpi / 914400.f,
                    skewY, scaleY, offsetY * dpi / 914400.f,
                    perspectiveX, perspectiveY, 1.0f });

            // The pre and post translations apply scale, skew and perspective about (transX,
            // transY) instead of the origin.
            matrix.preTranslate(-transX, -transY);
            matrix.postTranslate(transX, transY);

            Path shadowPath = new Path();
            path.transform(matrix, shadowPath);
            // The shadow outline joins the same path, so the bounds below cover both shape and
            // shadow.
            path.addPath(shadowPath);
        }

        // check text
        DefaultStyledDocument document = DocumentTextUtils.getDocument(shape);
        if (document != null) {
            // The text rectangle is taken within r in document units, and the insets are
            // subtracted before scaling up.
            Rectangle txtRect = shape.getTextboxRect().getTextRect(shape, r, false);
            TextFormat textFormat = shape.getTextFormat();
            float totalHorizontalInset = textFormat.getIntProperty(TextFormat.LEFT_INSET)
                    + textFormat.getIntProperty(TextFormat.RIGHT_INSET);
            float totalVerticalInset = textFormat.getIntProperty(TextFormat.TOP_INSET)
                    + textFormat.getIntProperty(TextFormat.BOTTOM_INSET);

            float totalInnerWidth = ShowUtils.scaleUp((float) txtRect.width - totalHorizontalInset);
            float totalInnerHeight = ShowUtils.scaleUp((float) txtRect.height - totalVerticalInset);

            // A new RootView on each call lays the text out at the inner size, so its extent can
            // be added to the path.
            RootView rootView = new RootView(context);
            rootView.loadDocument(document, totalInnerWidth, totalInnerHeight, 1.0f);
            rootView.updateLayout();

            Insets margins =
                    new Insets(textFormat.getIntProperty(TextFormat.TOP_INSET), textFormat
                            .getIntProperty(TextFormat.LEFT_INSET), textFormat
                            .getIntProperty(TextFormat.BOTTOM_INSET), textFormat
                            .getIntProperty(TextFormat.RIGHT_INSET));
            float[] pos =
                    ShapeTextUtils.computeTextPosition(rootView, margins, textFormat
                            .getIntProperty(TextFormat.ANCHOR), totalInnerWidth, totalInnerHeight,
                            textFormat.getIntProperty(TextFormat.TEXT_FLOW));

            float xpos = ShowUtils.scaleUp((float) txtRect.x) + pos[0];
            float ypos = pos[1] + ShowUtils.scaleUp((float) txtRect.y);

			// Adds a rectangle from the text origin: its width is the root view's left bound plus
			// the scaled horizontal insets, and its height is its top bound plus the scaled
			// vertical insets.
			path.addRect(xpos, ypos, rootView.getLeftBound()
					+ ShowUtils.scaleUp(totalHorizontalInset) + xpos, ypos
					+ (rootView.getTopBound() + ShowUtils.scaleUp(totalVerticalInset)),
					Path.Direction.CW);
		}

        // rotation
        float rotation = (float)shape.getRotation();

        // With zero shape rotation, no rotation is applied, including any text rotation.
        if (rotation != 0.0f) {
            Matrix m = new Matrix();
            m.setRotate(rotation, pivotX, pivotY);
            // The text rotation's quarter turns (90 degrees each) are added to the shape's rotation.
            m.postRotate((float)(shape.getTextFormat().getDoubleProperty(TextFormat.ROTATION) * 90.0), pivotX, pivotY);

            path.transform(m);
        }
		
        // take the path bounds, but never narrower or lower than the shape bounds
        Rectangle rect = new Rectangle();
        RectF pathBounds = new RectF();
        path.computeBounds(pathBounds, true);
        rect.setRect(pathBounds.left, pathBounds.top, pathBounds.width(), pathBounds.height());
        
        // Converted back to document units and truncated to int.
        resultRect.x = (int) ShowUtils.scaleDown((float)rect.getX());
        resultRect.y = (int) ShowUtils.scaleDown((float)rect.getY());
        resultRect.width = (int) ShowUtils.scaleDown((float)rect.width);
        resultRect.height = (int) ShowUtils.scaleDown((float)rect.height);
        
        // r already includes the line width here; x and y come from the path bounds alone.
        if(r.width > resultRect.width)
        {
        	resultRect.width = r.width;
        }
        
        if(r.height > resultRect.height)
        {
        	resultRect.height = r.height;
        }
			
        return resultRect;
    }
}
