/*
 * Shows a slide show on a SurfaceView. prepareSlide loads the current slide into a shared
 * SlideShowRenderer. When the slide has timing animation, prepareSlide also copies every shape and
 * passes its normalized geometry and style to the native animation engine, then creates a new
 * SlideRenderThread. layoutSlide fits the page into the view, rebuilds bitmaps when the scale
 * changes and rescales notepad pen strokes. Both methods lock on the renderer, as does
 * getFrameBitmap. pause and resume toggle a running flag under pauseLock. advance and previousStep
 * choose between cancelling a pending transition, passing a click to the animation engine and
 * changing slide. Touches go to the notepad controller when touch is enabled; otherwise they fall
 * through to the gesture detector.
 */
package com.lordedor.show.animation;

import java.awt.Dimension;
import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lordedor.animation.AnimDocFactoryHolder;
import com.lordedor.animation.AnimationEngine;
import com.lordedor.animation.AnimationManagerHolder;
import com.lordedor.animation.VariableManagerHolder;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils2;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.event.SlideShowViewControl;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.widget.adapter.PageMetrics;

import java.util.ArrayList;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SlideShowView extends SurfaceView implements SurfaceHolder.Callback, SlideShowViewControl {

    /**
     * For dual view support
     */
    public SurfaceView dualView;
    /**
     * Guarded by pauseLock. resume wakes any thread waiting on that lock when it sets this flag
     * back to true.
     */
    boolean running = true;
    Object pauseLock = new Object();
    /**
     * isAnimating treats statuses 1, 2 and 3 as running. The initial -1 counts as not animating.
     */
    private int animationStatus = -1;

    /**
     * Index of the last slide the show reaches. prepareSlide skips trailing hidden slides when
     * hidden slides are not shown, and advance compares against it to detect the end.
     */
    private int lastIndex = 0;
    public boolean ready = false;
    /**
     * When false, the touch listener returns false, so Android passes the event on to onTouchEvent
     * and the gesture detector.
     */
    boolean touchEnabled = false;

    /**
     * surfaceChanged sets scale and offsetX from the dual view's size.
     */
    private float scale = 1.0f;
    private float offsetX = 0;
    private float offsetY = 0;

    private int dualViewWidth = 0;
    private int dualViewHeight = 0;

    public SlideShowRenderer renderer = null;
    public SlideRenderThread renderThread = null;

    /**
     * prepareSlide returns early when targetIndex equals loadedIndex, so the same slide is not
     * loaded twice.
     */
    public int loadedIndex = -1;
    public int targetIndex = -1;

    protected ShowActivity activity = null;
    
    protected PageMetrics adapter = null;
    protected GestureDetector gestureDetector = null;
    /**
     * Holds the last renderer bounds seen, so getClipRect still returns a rectangle after the
     * renderer is gone.
     */
    private Rect clipRect = null;
    /**
     * Parks the render thread while the main surface is destroyed. surfaceCreated moves it back
     * into renderThread.
     */
    public SlideRenderThread pendingThread = null;

    /**
     * Moves forward or back depending on the swipe direction (mirrored for right-to-left layouts).
     */
    void onSwipe(float velocity) {
        // Right-to-left layouts negate the velocity. With a velocity of -500, a left-to-right
        // layout advances, while a right-to-left one sees 500 and steps back.
        if ((activity.isRTL ? -velocity : velocity) < 0.0F) {
            advance(true);
        } else {
            previousStep();
        }
    }

    /**
     * Draws the notepad pen shapes on top of the slide.
     */
    void drawNotes(Canvas canvas) {
        // The clip is set before save, so the restore at the end keeps it and later drawing on
        // this canvas stays inside the slide bounds.
        canvas.clipRect(getClipRect());
        NotepadController controller = activity.getSlideShowController().getNoteController();
        canvas.save();
        Matrix matrix = new Matrix();
        // Pen shapes are in page coordinates, so the canvas is moved to the page's top-left
        // corner.
        matrix.setTranslate(controller.pageBounds.left, controller.pageBounds.top);
        canvas.setMatrix(matrix);
        if (controller.shapes != null) {
            // Iteration holds the list's monitor, so any code that changes the list under the same
            // lock cannot interleave.
            synchronized (controller.shapes) {
                for (PenShape shape : (List<PenShape>) controller.shapes) {
                    shape.draw(canvas);
                }
            }
        }
        // Only in touch mode 6, and only once both erase coordinates differ from -1, a circle of
        // touchRadius is drawn at the erase point.
        if (controller.touchHandler.mode == 6 && controller.eraseX != -1.0F && controller.eraseY != -1.0F) {
            canvas.drawCircle(controller.eraseX, controller.eraseY, controller.touchRadius, controller.selectionPaint);
        }
        // The stroke still being drawn is painted last, on top of the finished shapes, and only if
        // its path has content.
        if (!controller.currentShape.path.isEmpty()) {
            controller.currentShape.draw(canvas);
        }
        canvas.restore();
    }

    public SlideShowView(Context context) {
        super(context);
        // The context must be a ShowActivity; any other context throws ClassCastException here.
        activity = (ShowActivity) context;
        initView(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ShowActivity) context;
        initView(context);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (ShowActivity) context;
        initView(context);
    }

    private void initView(Context context) {
        activity = (ShowActivity) context;
        this.gestureDetector = new GestureDetector(context, new SlideGestureListener(this));
        
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false without consulting the controller lets the event reach
                // onTouchEvent instead.
                if (!touchEnabled){
                    return false;
                }
                
                NotepadController controller = activity.getSlideShowController().getNoteController();
                return controller.touchHandler.onTouch(view, event);
            }
        });
    }
    
    public final void prepareSlide() {
        targetIndex = activity.getSlideShowController().slideIndex;
        // The slide is already loaded, so the renderer, thread and animation state are left as
        // they are.
        if (targetIndex == loadedIndex) {
            return;
        }

        Slide slide = activity.getCore().getCurrentSlide();
        SlideController slideCore = activity.getCore();
        boolean includeHidden = slideCore.showHidden;
        List<Slide> slides = slideCore.getDocument().document.getSlides();
        // With five slides whose last two are hidden, the loop stops at index 2. If every slide is
        // hidden, last becomes -1.
        int last = slides.size() - 1;
        if (!includeHidden) {
            // skip hidden slides at the end of the show
            for (; last >= 0 && !slides.get(last).isVisible(); last--) {}
        }
        lastIndex = last;
        
        if (renderThread != null) {
            // The old thread is told to stop before a new one replaces it at the end of this
            // method.
            renderThread.setRunning(false);
        }
        if (renderer == null) {
            renderer = new SlideShowRenderer(activity);
        }
        
        synchronized (renderer) {
            SlideShowRenderer rend = renderer;
            // pendingReset stays false while the renderer is rebuilt and becomes true only after
            // setup finishes below.
            rend.pendingReset = false;
            rend.slide = slide;
            boolean hasAnimation = false;

            // A slide counts as animated only when its first timing node is named "par" and that
            // node's cTn has a childTnLst.
            if (rend.slide.timing != null) {
                CTTimeNodeList lst = rend.slide.timing.getTimeNodeList();
                if (lst != null) {
                    DocElement par = lst.getChildNode(0);
                    if (par != null && par.getName().equals("par")) {
                        DocElement cTn = par.getChildNode("cTn");
                        if (cTn.getChildNode("childTnLst") != null) {
                            hasAnimation = true;
                        }
                    }
                }
            }

            // Animation also needs an engine; without one the slide is shown static.
            rend.hasAnimation = hasAnimation && rend.animationEngine != null;

            // The loop runs once. The break after a failed build jumps straight to the reset flags
            // after the if block.
            do {
                if (rend.hasAnimation) {
                    int slideId = rend.slide.slideId;
                    Dimension pageSize = rend.slide.getSlideSize();

                    if (rend.animationEngine != null) {
                        AnimationEngine engine = rend.animationEngine;
                        // Each holder that already exists is released and replaced with a fresh
                        // one, so no native state from the previous slide carries over. A holder
                        // that was null stays null.
                        if (engine.managerHolder != null) {
                            engine.managerHolder.release();
                            engine.managerHolder = null;
                            engine.managerHolder = new AnimationManagerHolder();
                        }
                        if (engine.variableManagerHolder != null) {
                            engine.variableManagerHolder.release();
                            engine.variableManagerHolder = null;
                            engine.variableManagerHolder = new VariableManagerHolder();
                        }
                        if (engine.animDocFactoryHolder != null) {
                            engine.animDocFactoryHolder.release();
                            engine.animDocFactoryHolder = null;
                            engine.animDocFactoryHolder = new AnimDocFactoryHolder();
                        }
                    }

                    // The static shape store and the bitmap cache are shared, so they are emptied
                    // before this slide's shapes are added.
                    SlideShowRenderer.shapes.shapes.clear();
                    AnimationBitmapCache.clearAll();

                    if (rend.shapeList != null && !rend.shapeList.isEmpty()) {
                        rend.shapeList.clear();
                    }

                    if (rend.animationEngine != null) {
                        AnimationDocBuilder converter = new AnimationDocBuilder(rend.slide);
                        boolean result = converter.build(rend.animationEngine.animDocFactoryHolder);

                        // If the animation document cannot be built, animation is turned off and
                        // the shape copying and native wiring are skipped.
                        if (!result) {
                            rend.hasAnimation = false;
                            break;
                        }

                        rend.shapeList = ShowUtils2.collectSlideShapes(rend.slide, false);

                        for (int i = 0; i < rend.shapeList.size(); i++) {
                            IShape shape = (IShape) rend.shapeList.get(i);
                            // Copies keep the source shape ID, so the native engine and the static
                            // store refer to the same shape.
                            IShape copied = shape.copy();
                            copied.setShapeID(shape.getShapeID());
                            SlideShowRenderer.shapes.addShape(copied);

                            if (rend.animationEngine != null) {
                                VariableManagerHolder varHolder = rend.animationEngine.variableManagerHolder;

                                if (shape != null) {
                                    long spId = shape.getShapeID();
                                    // All values for one shape go between StartVariableInput and
                                    // FinishVariableInput for its shape ID.
                                    varHolder.jniVariableFactory.StartVariableInput(varHolder.nativeVariableManager, spId);
                                    boolean visible = !shape.isHidden();
                                    varHolder.jniVariableFactory.SetVisible(varHolder.nativeVariableManager, visible);
                                    double rotation = shape.getRotation();
                                    // Rotation is zeroed while the rectangle is measured, passed
                                    // separately through SetRotate and restored after input
                                    // finishes.
                                    shape.setRotation(0);

                                    Rectangle bounds = PaperSizeTable.getShapeRect(shape);
                                    double pageWidth = pageSize.getWidth();
                                    double pageHeight = pageSize.getHeight();
                                    // Positions and sizes are fractions of the page. For a 960x540
                                    // page and bounds x=96, y=54, w=192, h=108, the center is
                                    // (96+96)/960 = 0.2 and (54+54)/540 = 0.2, and the size is 0.2
                                    // by 0.2.
                                    double centerX = (bounds.x + bounds.width / 2.0) / pageWidth;
                                    double centerY = (bounds.y + bounds.height / 2.0) / pageHeight;
                                    double shapeWidth = bounds.width / pageWidth;
                                    double shapeHeight = bounds.height / pageHeight;

                                    varHolder.jniVariableFactory.SetX(varHolder.nativeVariableManager, centerX);
                                    varHolder.jniVariableFactory.SetY(varHolder.nativeVariableManager, centerY);
                                    varHolder.jniVariableFactory.SetW(varHolder.nativeVariableManager, shapeWidth);
                                    varHolder.jniVariableFactory.SetH(varHolder.nativeVariableManager, shapeHeight);

                                    if (shape.isRotateOK()) {
                                        varHolder.jniVariableFactory.SetRotate(varHolder.nativeVariableManager, rotation);
                                    }

                                    FillFormat fillFormat = shape.getFillFormat();
                                    boolean fillOn = fillFormat.getBooleanProperty(FillFormat.FILLED);
                                    varHolder.jniVariableFactory.SetFillOn(varHolder.nativeVariableManager, fillOn);

                                    fillFormat.getColor().resolveAwtColor(shape).getRGB();
                                    // Packs the fill color as ARGB. For example, alpha 0x40, red
                                    // 0x10, green 0x20 and blue 0x30 give 0x40102030.
                                    long fillColor = fillFormat.getColor().resolveAwtColor(shape).getAlpha() << 24
                                            | fillFormat.getColor().resolveAwtColor(shape).getRed() << 16
                                            | fillFormat.getColor().resolveAwtColor(shape).getGreen() << 8
                                            | fillFormat.getColor().resolveAwtColor(shape).getBlue();
                                    varHolder.jniVariableFactory.SetFillColor(varHolder.nativeVariableManager, fillColor);

                                    double alpha = fillFormat.getDoubleProperty(FillFormat.OPACITY);
                                    varHolder.jniVariableFactory.SetStyleOpacity(varHolder.nativeVariableManager, alpha);

                                    boolean strokeOn = shape.isStrokeOK();
                                    varHolder.jniVariableFactory.SetStrokeOn(varHolder.nativeVariableManager, strokeOn);

                                    // Each shape starts unscaled; the animation changes scale from
                                    // here.
                                    varHolder.jniVariableFactory.SetScaleX(varHolder.nativeVariableManager, 1.0);
                                    varHolder.jniVariableFactory.SetScaleY(varHolder.nativeVariableManager, 1.0);

                                    boolean flipH = shape.isFlipH();
                                    varHolder.jniVariableFactory.SetFlipH(varHolder.nativeVariableManager, flipH);
                                    boolean flipV = shape.isFlipV();
                                    varHolder.jniVariableFactory.SetFlipV(varHolder.nativeVariableManager, flipV);

                                    varHolder.jniVariableFactory.FinishVariableInput(varHolder.nativeVariableManager);
                                    shape.setRotation(rotation);
                                }
                            }
                        }

                        if (rend.animationEngine != null) {
                            AnimationEngine engine = rend.animationEngine;

                            // The engine is wired in a fixed order: variable factory, then actors
                            // from the document factory, then attach. All three holders must
                            // exist.
                            if (engine.managerHolder != null
                                    && engine.variableManagerHolder != null
                                    && engine.animDocFactoryHolder != null) {
                                AnimationManagerHolder mHolder = engine.managerHolder;
                                long varId = engine.variableManagerHolder.nativeVariableManager;

                                if (mHolder.nativeManager != 0L) {
                                    mHolder.manager.SetVariableExternFactory(mHolder.nativeManager, varId, slideId);
                                }

                                mHolder = engine.managerHolder;
                                long docFactoryId = engine.animDocFactoryHolder.nativeFactory;

                                if (mHolder.nativeManager != 0L) {
                                    mHolder.manager.MakeActors(mHolder.nativeManager, docFactoryId, slideId);
                                }

                                mHolder = engine.managerHolder;
                                varId = engine.variableManagerHolder.nativeVariableManager;
                                mHolder.manager.Attach(mHolder.nativeManager, varId, slideId);
                            }
                        }
                    }

                    // Finds the first shape the bitmap cache excludes and passes its index to
                    // setSlideIndex, or -1 if none is excluded.
                    List shapeList = ShowUtils2.collectSlideShapes(rend.slide, false);
                    int targetShapeIndex = -1;

                    for (int i = 0; i < shapeList.size(); i++) {
                        IShape shape = (IShape) shapeList.get(i);
                        if (AnimationBitmapCache.isExcluded(shape.getShapeID())) {
                            targetShapeIndex = i;
                            break;
                        }
                    }

                    AnimationBitmapCache.setSlideIndex(targetShapeIndex);

                    try {
                        // A failure here is only printed, so the slide still gets the reset flags
                        // and a render thread.
                        rend.shapeDrawer.prepareShapes(rend.slide);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Clearing backgroundDrawn makes the renderer paint the background again for the
                // new slide.
                rend.backgroundDrawn = false;
                rend.pendingReset = true;
            } while (false);
        }

        SurfaceHolder holder = getHolder();
        // The callback is registered on every load that gets past the early return.
        holder.addCallback(this);
        // The thread is created here but not started; loadedIndex and ready are set only after it
        // exists.
        renderThread = new SlideRenderThread(this, holder, renderer);
        loadedIndex = targetIndex;
        ready = true;
    }

    /** Whether the show runs (not paused). */
    public final boolean isRunning() {
        synchronized (pauseLock) {
            return running;
        }
    }

    public final void pause() {
        synchronized (pauseLock) {
            // The check makes repeated pauses harmless.
            if (running) {
                running = false;
            }
        }
    }

    public final void resume() {
        synchronized (pauseLock) {
            // Resuming happens only when paused and when there is no render thread or the current
            // one is still alive.
            if (!running && (renderThread == null || renderThread.isAlive())) {
                running = true;
                pauseLock.notifyAll();
            }
        }
    }

    public void setPause(boolean isPause) {
        if (isPause) {
            pause();
        } else if (renderThread != null) {
            resume();
        }
    }

    public final boolean isPresenterDualView() {
        return dualView != null && activity.isPresenterMode();
    }

    @Override
    public void setAnimationStatus(int status) {
        animationStatus = status;
    }

    /**
     * Marks whether the renderer must draw the slide again rather than reuse its cached frame.
     */
    public final void setRenderDirty(boolean dirty) {
        if (renderer != null) {
            renderer.dirty = dirty;
        }
    }

    /**
     * Stops drawing the slide on show while the next one is set up: playing the slide (or the
     * transition's end) starts drawing again.
     */
    public final void prepareTransition() {
        pause();
    }

    /**
     * Draws the slide's images again (after a transition covered the view).
     */
    public final void refreshImages() {
        setRenderDirty(true);
        resume();
    }

    public final boolean isAnimating() {
        boolean ret = false;
        switch (animationStatus) {
            case 1:
            case 2:
            case 3:
                ret = true;
                break;
            default:
                // Do nothing
                break;
        }
        return ret;
    }

    @Override
    public void setDualView(SurfaceView view) {
        dualView = view;
        // The dual view's surface reports to this object's callbacks too, which is why the surface
        // callbacks compare holders.
        dualView.getHolder().addCallback(this);
    }

    @Override
    public void setDualViewWidth(int width) {
        dualViewWidth = width;
    }

    @Override
    public void setDualViewHeight(int height) {
        dualViewHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the main surface restores the parked thread; the dual view's surface events leave
        // it alone.
        if (dualView == null || dualView.getHolder() != holder) {
            if (pendingThread != null) {
                renderThread = pendingThread;
                pendingThread = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Drawing stops while the surface changes size. layoutSlide resumes it.
        pause();

        if (dualViewWidth != 0 && dualViewHeight != 0) {
            // For a 1920x1080 dual view over a 1280x720 view, scale is 1080/720 = 1.5 and offsetX
            // is (1920 - 1280*1.5)/2 = 0.
            scale = (float) dualViewHeight / getHeight();
            offsetX = (dualViewWidth - getWidth() * scale) / 2.0f;
        }

        layoutSlide();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (dualView == null || dualView.getHolder() != holder) {
            pendingThread = renderThread;
            renderThread = null;
        }
    }

    /**
     * Layout slide position & information in the current view
     */
    public final void layoutSlide() {
        // Needs a renderer and a non-zero view size. It also uses adapter without a null check, so
        // setAdapter must come first.
        if (renderer == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        if (width == 0 || height == 0) {
            return;
        }

        synchronized (renderer) {
            SlideShowRenderer rend = renderer;
            int pageWidth = adapter.getWidth();
            int pageHeight = adapter.getHeight();
            float pageScale = adapter.getScale();
            rend.backgroundDrawn = false;

            // The page size is divided by the adapter's scale to get its unscaled size before
            // fitting.
            int vw = (int) (pageWidth / pageScale);
            int vh = (int) (pageHeight / pageScale);

            float sc;
            float restWidth;
            float restHeight;

            // The page is fitted to one axis and shrunk if the other overflows. A 960x540 page in
            // a 1280x800 view gives sc = 1280/960 ≈ 1.333 and a height of 720, which fits. That
            // leaves 80 pixels of vertical slack and bounds (0, 40, 1280, 760).
            if (vw >= vh) {
                sc = width / (float) vw;
                if (vh * sc > height) {
                    sc = height / (float) vh;
                }
                restWidth = width - vw * sc;
                restHeight = height - vh * sc;
            } else {
                sc = height / (float) vh;
                if (vw * sc > width) {
                    sc = width / (float) vw;
                }
                restWidth = width - vw * sc;
                restHeight = height - vh * sc;
            }

            // These locals shadow the fields offsetX and offsetY; only the renderer's values
            // change here.
            int offsetY = restHeight > 0 ? (int) (restHeight / 2) : 0;
            int offsetX = restWidth > 0 ? (int) (restWidth / 2) : 0;
            rend.offsetX = offsetX;
            rend.offsetY = offsetY;
            rend.width = (int) (vw * sc);
            rend.height = (int) (vh * sc);
            rend.bounds.set(offsetX, offsetY, offsetX + rend.width, offsetY + rend.height);
            
            // Bitmaps are rebuilt only when the scale really changes, so a resize that keeps the
            // same fit keeps the existing bitmaps.
            if (rend.scale != sc) {
                rend.scale = sc;
                rend.dirty = true;

                SlideShowRenderer.recycleBitmap(rend.cacheBitmap);
                SlideShowRenderer.recycleBitmap(rend.overlayBitmap);
                rend.overlayBitmap = SlideShowRenderer.createBitmap(rend.width, rend.height);
                SlideShowRenderer.recycleBitmap(rend.backgroundBitmap);
                Dimension size = rend.slide.getSlideSize();
                // The background bitmap follows the slide size through ShowUtils.scaleUp, not the
                // view size, and uses RGB_565.
                rend.backgroundBitmap = AnimationBitmapCache.newBitmap(Math.round(ShowUtils.scaleUp(1.0f *
                        (float) size.getWidth())), Math.round(ShowUtils
                        .scaleUp(1.0f * (float) size.getHeight())), Bitmap.Config.RGB_565);
            }

            NotepadController controller = activity.getSlideShowController().getNoteController();
            Rect newClip = getClipRect();
            int l = newClip.left;
            int t = newClip.top;
            int r = newClip.right;
            int b = newClip.bottom;
            int w = r - l;
            int h = b - t;

            // Each stored pen stroke is mapped from the previous page bounds' size to the new clip
            // size, so pageBounds must still hold the old bounds at this point.
            if (controller.pageBounds != null) {
                int viewW = controller.pageBounds.width();
                int viewH = controller.pageBounds.height();
                int size = controller.pageShapes.size();

                for (int i = 0; i < size; i++) {
                    int pageIndex = controller.pageShapes.keyAt(i);
                    ArrayList<PenShape> shapes = (ArrayList<PenShape>) controller.pageShapes.get(pageIndex);

                    for (PenShape shape : shapes) {
                        RectF ds = new RectF(0, 0, viewW, viewH);
                        RectF ss = new RectF(0, 0, w, h);
                        shape.transformTo(ds, ss);
                    }
                }
            }

            // The new bounds become the reference size for the next relayout.
            controller.pageBounds = new Rect(l, t, r, b);
            resume();
        }
    }

    public final Bitmap getFrameBitmap() {
        if (renderer == null) {
            return null;
        }

        synchronized (renderer) {
            SlideShowRenderer rend = renderer;
            getContext();
            // The cached bitmap is read under the renderer's lock.
            return rend.getCachedBitmap();
        }
    }
    
    /**
     * Create bitmap to capture view canvas.
     * @return created bitmap.
     */
    public final Bitmap createSnapshotBitmap() {
        if (renderer == null) {
            return null;
        }

        SlideShowRenderer renderer = this.renderer;
        // Returns a new ARGB_8888 bitmap at the rendered slide size, not the view size, without
        // taking the renderer's lock.
        return ShowAndroidMemoryManager.createBitmap(renderer.width, renderer.height, Bitmap.Config.ARGB_8888);
    }

    public final void previousStep() {
        SlideShowManager manager = activity.getSlideShowController();

        // While the manager is animating, the pending state is cleared instead of changing slide.
        if (manager.isAnimating()) {
            manager.clearPendingState();
        } else {
            if (isAnimating()) {
                // A running slide animation is paused before moving to the previous visible slide.
                pause();
            }
            activity.getCore().previousVisibleSlide();
            manager.goToPreviousSlide();
        }
    }

    public final void advance(boolean accurateClick) {
        SlideShowManager manager = activity.getSlideShowController();

        if (manager.isAnimating()) {
            manager.clearPendingState();
        } else {
            if (isAnimating()) {
                // A non-accurate advance during a slide animation is passed to the native engine
                // as a click and stays on the slide.
                if (!accurateClick) {
                    SlideShowRenderer rend = renderer;
                    if (rend.hasAnimation && rend.animationEngine != null) {
                        AnimationEngine engine = rend.animationEngine;
                        if (engine.managerHolder.nativeManager != 0L) {
                            engine.managerHolder.manager.OnClick(engine.managerHolder.nativeManager, 0L);
                        }
                    }
                    return;
                }
                pause();
            }

            SlideController core = activity.getCore();
            // This local shadows the lastIndex field and holds the slide before moving.
            int lastIndex = core.currentSlide;
            core.nextVisibleSlide();
            int currentIndex = core.currentSlide;

            // Controls are shown only when moving left the slide unchanged and it is the show's
            // last slide. With a last index of 7, being on 7 and staying on 7 shows the controls.
            if (currentIndex == this.lastIndex && lastIndex == currentIndex) {
                activity.getSlideShowControls().show();
            } else {
                manager.goToNextSlide();
            }
        }
    }
    
    /**
     * Shows the last-slide message when the current slide is the last one.
     */
    public final void checkLastSlide() {
    	int idx = activity.getCore().currentSlide;
    	
    	if (lastIndex == idx) {
    		// The message appears after 100 ms.
    		activity.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String msg = activity.getResources().getString(R.string.show_msg_last_slideshow);
					activity.showToastMessage(msg);
				}
			}, 100);
    	}
    }
    
    public final void next() {
        advance(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        // Without a detector the event is still consumed.
        return true;
    }

    public final PageMetrics getAdapter() {
        return adapter;
    }

    public void setAdapter(PageMetrics viewAdapter) {
        adapter = viewAdapter;
    }

    public final void setFrameBitmap(Bitmap bitmap) {
        if (renderer == null) {
            return;
        }
        renderer.setCachedBitmap(bitmap);
    }

    final Rect getClipRect() {
        if (renderer != null) {
            Rect bounds = renderer.bounds;
            // The returned Rect is the renderer's own bounds object, not a copy, so changing it
            // moves the renderer's bounds.
            clipRect = bounds;
        }
        return clipRect;
    }

    public final void enableTouch() {
        touchEnabled = true;
        resume();
    }

    public final void disableTouch() {
        touchEnabled = false;
        // The show stays running while a slide animation plays.
        if (!isAnimating()) {
            pause();
        }
    }

   
}
