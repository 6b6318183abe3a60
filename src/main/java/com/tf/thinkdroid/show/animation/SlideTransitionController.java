/*
 * Drives the GL overlay that animates slide transitions in a slide show, using a 3D engine whose
 * frame callback paints the outgoing and incoming slides into textures. onSlideEntered creates the
 * engine holder and a GL surface view, start initialises the engine and installs the frame
 * listener, and goToSlide picks the transition for a slide and either starts it or plays the slide
 * without one. The first frame after each reset builds bitmaps for the slides that resolveSlides
 * picks, uploads them as textures and hands them to the active transition model. The drawn, ready,
 * running, slideSwitched, forward and hidden flags are shared between these calls and the engine
 * callbacks. Listeners receive state 1 when a transition starts and state 0 once the slide switch
 * point is passed.
 */
package com.tf.thinkdroid.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.view.SlidePicture;

import java.util.ArrayList;
import java.util.Collection;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SlideTransitionController implements SlideShowLifecycle {
    /** slide show activity */
    ShowActivity activity;

    /** slide transitions info */
    public TransitionInfoProvider slideInfoProvider;

    /** current transition type preferences */
    private int transitionType = 0;

    /**
     * Set by resolveSlides from slideIndex and forward; either slide may be null when its index
     * has no slide.
     */
    Slide currentSlide = null;
    Slide nextSlide = null;

    /**
     * Set once the first frame has built its textures; reset clears it, so the next transition
     * builds them again.
     */
    boolean drawn = false;
    /**
     * Guards the one-time state 0 notification to listeners. It is also set to true when engine
     * setup fails, so no notification follows in that case.
     */
    boolean slideSwitched = false;
    /**
     * Direction used by resolveSlides and the frame listener; goToSlide takes its own forward
     * argument for the engine, and that argument shadows this field.
     */
    boolean forward = true;
    /**
     * Last value passed to updateVisibility; pause and unpause do nothing while it is true.
     */
    boolean hidden = false;
    /**
     * True from engine readiness until the first frame is drawn; while it is set, the first frame
     * checks whether the shown slide has a transition at all.
     */
    boolean running = false;
    /**
     * Set only by the engine's onReady callback. start builds a new engine only while this is
     * false, and release clears it.
     */
    boolean ready = false;

    /**
     * Textures for the 3D path: the prev pair comes from tiny images and the next pair from
     * thumbnails. The 2D path fills only the next pair.
     */
    com.lordedor.pansy3d.engine.resourcemanager.Texture prevTextureFront;
    com.lordedor.pansy3d.engine.resourcemanager.Texture prevTextureBack;
    com.lordedor.pansy3d.engine.resourcemanager.Texture nextTextureFront;
    com.lordedor.pansy3d.engine.resourcemanager.Texture nextTextureBack;

    /**
     * Created anew in onSlideEntered and dropped in release; postOverlayVisibility and onResume
     * treat null as nothing to do.
     */
    com.lordedor.pansy3d.Pansy3D pansy3d;
    private com.lordedor.sidetransition.SideTransitionParams sideTransitionParams;

    private GLSurfaceView surfaceView;

    /**
     * Notified from the transition callback and from the frame listener.
     */
    ArrayList<TransitionListener> listeners = new ArrayList<TransitionListener>();

    public SlideTransitionController(ShowActivity activity) {
        this.activity = activity;
        // The provider reads transitions from the document that is open when the controller is
        // built.
        slideInfoProvider = new TransitionInfoProvider(activity.getCore().getDocumentHolder().session.document,
                new com.tf.show.doc.TransitionConfig());

        // Runs when the engine starts a transition: it hides the overlay through the handler and
        // sends state 1 to each listener.
        transitionCallback = new com.lordedor.sidetransition.TransitionCallback() {

            @Override
            public final void onTransitionStarted() {
                postOverlayVisibility(false);
                for (TransitionListener listener : listeners) {
                    listener.onTransitionStateChanged(1);
                }
            }
        };
    }

    /**
     * Replaces the engine holder, the side params and the surface view on each call, then adds the
     * new view over the slide show at full size. The engine itself is created later, by start.
     */
    @Override
    public final void onSlideEntered(int position) {
        slideIndex = position;
        transitionType = 0;
        drawn = false;
        pansy3d = new com.lordedor.pansy3d.Pansy3D();
        sideTransitionParams = new com.lordedor.sidetransition.SideTransitionParams();

        surfaceView = new GLSurfaceView(activity);
        surfaceView.setVisibility(View.VISIBLE);
        // Placing the GL view on top and as a media overlay lets it draw above the slide view.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addChildView(surfaceView, lp);
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * Tears GL resources down: it pauses the engine's GL view, releases every cached resource
     * handle, clears the resource, mesh and texture caches, and marks the engine paused. Nothing
     * happens if onSlideEntered has not run since the last release.
     */
    @Override
    public final void onResume() {
        if (pansy3d == null || surfaceView == null) {
            return;
        }

        if (pansy3d.engine != null) {
            com.lordedor.pansy3d.engine.Engine engine = pansy3d.engine;
            if (engine.surfaceView != null) {
                engine.surfaceView.onPause();
            }
            com.lordedor.pansy3d.engine.resourcemanager.ResourceCache cache = engine.resources.resourceCache;
            for (com.lordedor.pansy3d.engine.resourcemanager.ResourceEntry entry
                    : cache.entries.values()) {
                if (entry.handle != null) {
                    entry.handle.release();
                }
            }
            cache.entries.clear();
            engine.resources.meshCache.items.clear();
            com.lordedor.pansy3d.engine.resourcemanager.TextureManager.clearAll();
        }

        if (pansy3d.engine != null) {
            pansy3d.engine.paused = true;
        }
    }

    /**
     * Hides the overlay, detaches the view and drops the engine references; clearing ready makes
     * the next start build a new engine.
     */
    @Override
    public final void release() {
        postOverlayVisibility(false);
        activity.removeChildView(surfaceView);
        pansy3d = null;
        sideTransitionParams = null;
        surfaceView = null;
        ready = false;
    }

    /**
     * Creates and initialises the engine only when it is not ready and onSlideEntered has set up
     * the holder and the view; without them it only resets forward. A false return from init, or
     * an onFailed callback, leaves ready and running false and slideSwitched true.
     */
    @Override
    public final void start() {
        boolean done = false;
        if (!ready) {
            com.lordedor.pansy3d.EngineConfig config = new com.lordedor.pansy3d.EngineConfig();
            config.debugMode = false;

            if (pansy3d == null || surfaceView == null) {
            	done = true;
            } else {
                pansy3d.engine = new com.lordedor.pansy3d.engine.Engine();
                if (!pansy3d.engine.init(this.activity, this.surfaceView, new com.lordedor.sidetransition.InitCallback() {

                    @Override
                    public final void onReady() {
                    	try {
	                        // Marks the engine usable, preloads media shapes and starts the
	                        // transition into the current slide. goToSlide has to come after ready
	                        // is set, because it falls back to plain playback while ready is
	                        // false.
	                        ready = true;
	                        running = true;
	                        slideSwitched = false;
	                        activity.hideAnyProgressDialog();
	                        activity.getSlideShowController().preloadMediaShapes();
	                        goToSlide(slideIndex, false);
                    	} catch(Exception ex){
                    		// Any failure here puts the flags back to the not-ready state.
                    		ex.printStackTrace();
		                    ready = false;
		                    running = false;
		                    slideSwitched = true;
                    	}
                    }

                    @Override
                    public final void onFailed() {
                        ready = false;
                        running = false;
                        slideSwitched = true;
                    }
                }, config)) {

                    ready = false;
                    running = false;
                    slideSwitched = true;
                } else {

                    // Texture work happens only on the first frame after a reset, while drawn is
                    // false. On every frame, the progress check below notifies listeners once of
                    // the slide switch.
                    pansy3d.engine.frameListener =
                            new com.lordedor.pansy3d.FrameListener() {
                                @Override
                                public final boolean onFrame(float progress) {
                                    if (!drawn) {
                                        Bitmap topBitmap = null;
                                        Bitmap bottomBitmap = null;
                                        Bitmap topThumb = null;
                                        Bitmap bottomThumb = null;
                                        Bitmap topTinyImage = null;
                                        Bitmap bottomTinyImage = null;

                                        try {
                                            boolean skipped = false;
                                            // Only on the first frame after readiness: if the
                                            // shown slide is null or has transition type 0, no
                                            // textures are built and the overlay is marked not
                                            // hidden.
                                            if (running) {
                                                Slide shownSlide = activity.getCore().getCurrentSlide();
                                                skipped = shownSlide == null
                                                        || !isTransitionEnabled(shownSlide.slideId);
                                            }

                                            if (skipped) {
                                                hidden = false;

                                            } else {
                                                // 3D path: the top side shows the current slide, or
                                                // the frame bitmap when only the next slide exists;
                                                // the bottom side shows the next slide.
                                                if (isThreeDTransition()) {
                                                    releaseTextures();
                                                    resolveSlides();

                                                    if (currentSlide != null) {
                                                        topThumb = SlideShowUtils.getSlideThumbnail(activity,
                                                                currentSlide);
                                                        topTinyImage = SlideShowUtils.getSlideTinyImage(
                                                                activity, currentSlide);
                                                    } else if (nextSlide != null) {
                                                        // createColorBitmap returns the view's shared frame
                                                        // bitmap, so copy makes a separate bitmap that can
                                                        // be recycled without touching the frame bitmap.
                                                        topThumb = createColorBitmap(0, 255, 255, 255)
                                                                .copy(Bitmap.Config.ARGB_8888, false);
                                                        topTinyImage = SlideShowUtils.getSlideTinyImage(
                                                                activity, nextSlide);
                                                    }

                                                    if (nextSlide != null) {
                                                        bottomThumb = SlideShowUtils.getSlideThumbnail(
                                                                activity, nextSlide);
                                                        bottomTinyImage = SlideShowUtils.getSlideTinyImage(
                                                                activity, nextSlide);
                                                    }

                                                    // texImage2D copies the pixels into GL, so each
                                                    // bitmap can be recycled right after its upload.
                                                    prevTextureFront = uploadTexture(topTinyImage);
                                                    prevTextureBack = uploadTexture(bottomTinyImage);
                                                    nextTextureFront = uploadTexture(topThumb);
                                                    nextTextureBack = uploadTexture(bottomThumb);

                                                    recycleBitmap(topTinyImage);
                                                    recycleBitmap(bottomTinyImage);
                                                    recycleBitmap(topThumb);
                                                    recycleBitmap(bottomThumb);

                                                    activity.getSlideShowView().setFrameBitmap(null);
                                                }

                                                else {
                                                    // 2D path: bottomBitmap becomes the from texture and
                                                    // topBitmap the to texture. The bitmap for the slide
                                                    // being shown is kept as the view's frame bitmap,
                                                    // and the other one is recycled.
                                                    releaseTextures();
                                                    resolveSlides();

                                                    Bitmap shownBitmap;
                                                    Bitmap spentBitmap;
                                                    if (forward) {
                                                        boolean disableFadingForALL = false;
                                                        if (currentSlide != null) {
                                                            com.tf.show.doc.SlideTransition transition = slideInfoProvider
                                                                    .getTransition(currentSlide.getSlideId());
                                                            // Transition type 2 on the current slide uses a
                                                            // white bitmap at alpha 100 instead of a capture of
                                                            // the current frame.
                                                            disableFadingForALL =
                                                                    (slideInfoProvider.getType(transition) == 2);
                                                            if (disableFadingForALL) {
                                                                bottomBitmap = createColorBitmap(
                                                                        100, 255, 255, 255)
                                                                        .copy(Bitmap.Config.ARGB_8888, false);
                                                            } else {
                                                                bottomBitmap = SlideShowUtils
                                                                        .getCurrentSlideFrame(activity);
                                                            }
                                                        } else {
                                                            // With no previous visible slide, the outgoing side
                                                            // is opaque black.
                                                            bottomBitmap = createColorBitmap(255, 0, 0, 0)
                                                                    .copy(Bitmap.Config.ARGB_8888, false);
                                                        }

                                                        if (nextSlide != null) {

                                                            // A full image is used when the slide needs one and
                                                            // sync transitions are on; otherwise captureSlide
                                                            // draws the slide's picture into the frame bitmap.
                                                            if (com.lordedor.show.animation.FullImageChecker.shouldBeFullImage(nextSlide) &&
                                                                    TransitionMode.isSyncTransitionEnabled()) {
                                                                topBitmap = SlideShowUtils
                                                                        .getSlideFullImage(activity,
                                                                                nextSlide);
                                                            } else {
                                                                topBitmap = captureSlide(nextSlide);
                                                            }
                                                        } else {
                                                            // There is no copy here, so topBitmap is the view's
                                                            // frame bitmap itself.
                                                            topBitmap = createColorBitmap(255, 0, 0, 0);
                                                        }
                                                        shownBitmap = topBitmap;
                                                        spentBitmap = bottomBitmap;
                                                    } else {
                                                        // Backward: the bottom side is the slide at
                                                        // slideIndex, and the top side is the frame
                                                        // currently shown.
                                                        if (currentSlide != null) {
                                                            if (com.lordedor.show.animation.FullImageChecker.shouldBeFullImage(currentSlide) &&
                                                                    TransitionMode.isSyncTransitionEnabled()) {
                                                                bottomBitmap = SlideShowUtils
                                                                        .getSlideFullImage(activity,
                                                                                currentSlide);
                                                            } else {
                                                                bottomBitmap = captureSlide(currentSlide);
                                                            }
                                                        } else {
                                                            bottomBitmap = createColorBitmap(255, 0, 0, 0);
                                                        }
                                                        topBitmap = SlideShowUtils.getCurrentSlideFrame(
                                                                activity);
                                                        shownBitmap = bottomBitmap;
                                                        spentBitmap = topBitmap;
                                                    }

                                                    nextTextureFront = uploadTexture(bottomBitmap);
                                                    nextTextureBack = uploadTexture(topBitmap);
                                                    activity.getSlideShowView().setFrameBitmap(shownBitmap);

                                                    // recycleBitmap skips null bitmaps and bitmaps that
                                                    // are already recycled.
                                                    recycleBitmap(spentBitmap);
                                                }

                                                // For 3D, face n gets textures 2n and 2n+1. With two
                                                // faces, face 0 gets the prev pair and face 1 the
                                                // next pair, and any face from index 2 on gets none,
                                                // because textureIndex is then past 2.
                                                if (isThreeDTransition()) {
                                                    com.lordedor.pansy3d.engine.model.TransitionModel model =
                                                            pansy3d.engine.getActiveTransition();
                                                    com.lordedor.pansy3d.engine.resourcemanager.Texture[] textures = {
                                                            prevTextureFront,
                                                            prevTextureBack,
                                                            nextTextureFront,
                                                            nextTextureBack};
                                                    if (model != null && model.faces != null && model.faces.length > 0) {
                                                        int textureIndex = 0;
                                                        int faceIndex = 0;
                                                        while (faceIndex < model.faces.length) {
                                                            if (textureIndex <= 2) {
                                                                model.faces[faceIndex].setTextures(
                                                                        textures[textureIndex], textures[textureIndex + 1]);
                                                            }
                                                            faceIndex++;
                                                            textureIndex += 2;
                                                        }
                                                    }
                                                } else {
                                                    com.lordedor.pansy3d.engine.model.TransitionModel model =
                                                            pansy3d.engine.getActiveTransition();
                                                    if (model != null) {
                                                        model.fromTexture = nextTextureFront;
                                                        model.toTexture = nextTextureBack;
                                                        // Either texture may be null here if its upload
                                                        // failed.
                                                        model.texturesReady = true;
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // A failure still ends with drawn set to true, so
                                            // later frames do not retry the setup.
                                            ex.printStackTrace();
                                            hidden = false;
                                        }

                                        drawn = true;
                                        running = false;
                                    }

                                    // Notifies state 0 once per transition. Going forward it fires
                                    // above progress 0.1; going backward it fires at any non-zero
                                    // progress below 0.9, so 0.5 fires and 0.95 waits.
                                    if (!slideSwitched) {

                                        if (forward) {
                                            if (progress > 0.1f) {

                                                for (TransitionListener listener : listeners) {
                                                    listener.onTransitionStateChanged(0);
                                                }
                                                slideSwitched = true;
                                            }
                                        } else {

                                            if (progress != 0) {

                                                if (progress < 0.9f) {

                                                    for (TransitionListener listener : listeners) {
                                                        listener.onTransitionStateChanged(0);
                                                    }
                                                    slideSwitched = true;
                                                }
                                            }
                                        }
                                    }

                                    return false;
                                }
                            };

                    // The overlay is shown as soon as the listener is installed, before onReady
                    // runs.
                    updateVisibility(true);
                    done = true;
                }
            }
        }

        // done is true when there was nothing to set up or the engine was started; an init failure
        // leaves forward unchanged.
        if (done) {

            forward = true;
        }
    }

    /**
     * Unless the overlay is hidden, clears the per-transition state and replays the transition
     * into slideIndex. resolveSlides goes forward and the engine is told false.
     */
    @Override
    public final void pause() {
        if (!hidden) {

            reset();
            forward = true;
            goToSlide(slideIndex, false);
        }
    }

    /**
     * Unless hidden, resets and runs the transition of slide slideIndex+1. resolveSlides then goes
     * backward, so currentSlide is slideIndex and nextSlide is the next visible slide.
     */
    @Override
    public final void unpause() {
        if (!hidden) {

            reset();
            forward = false;
            goToSlide(slideIndex + 1, true);
        }
    }

    /**
     * Set by onSlideEntered and onSlideSelected; read by start, pause, unpause and resolveSlides.
     */
    int slideIndex;
    @Override
    public final void onSlideSelected(int position) {
        slideIndex = position;
    }

    /**
     * Deletes the GL textures, while the fields keep their references until the frame listener
     * assigns them again.
     */
    void releaseTextures() {
        deleteTexture(prevTextureFront);
        deleteTexture(prevTextureBack);
        deleteTexture(nextTextureFront);
        deleteTexture(nextTextureBack);
    }

    private void deleteTexture(com.lordedor.pansy3d.engine.resourcemanager.Texture texture) {
        if (texture != null) {
            try {
                com.lordedor.pansy3d.engine.resourcemanager.TextureManager textureManager =
                        pansy3d.engine.resources.textureManager;
                // The texture manager's idBuffer serves as scratch space for the single id that is
                // passed to GL.
                textureManager.idBuffer[0] = texture.id;
                GLES20.glDeleteTextures(1, textureManager.idBuffer, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uploads a bitmap as a new GL 2D texture at level 0 and wraps its id and size. A null bitmap
     * or any failure gives null, which callers store as it is. GL calls need a current GL context
     * on the calling thread.
     */
    com.lordedor.pansy3d.engine.resourcemanager.Texture uploadTexture(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                com.lordedor.pansy3d.engine.resourcemanager.TextureManager textureManager =
                        pansy3d.engine.resources.textureManager;
                if (Thread.currentThread().getName().equals("")) {
                    throw new Exception("Not OpenGL Thread");
                }
                GLES20.glGenTextures(1, textureManager.idBuffer, 0);
                int textureId = textureManager.idBuffer[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                return new com.lordedor.pansy3d.engine.resourcemanager.Texture(textureId, 0, width, height);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Steps down from i until getSlide yields null or a visible slide, then returns that index.
     * From 5, with slide 4 hidden and slide 3 visible, it returns 3.
     */
    private int previousVisibleIndex(int i) {
        Slide slide;
        do {
            slide = activity.getCore().getDocumentHolder().session.document.getSlide(--i);
        } while (slide != null && !(slide != null && slide.isVisible()));

        return i;
    }

    /**
     * The same walk upward: from 2, with slide 3 hidden and slide 4 visible, it returns 4.
     */
    private int nextVisibleIndex(int i) {
        Slide slide;
        do {
            slide = activity.getCore().getDocumentHolder().session.document.getSlide(++i);
        } while (slide != null && !(slide != null && slide.isVisible()));

        return i;
    }

    /**
     * Forward, the outgoing slide is the previous visible one and the incoming slide is
     * slideIndex. Backward, the outgoing slide is slideIndex and the incoming one is the next
     * visible slide.
     */
    void resolveSlides() {
        ShowDoc doc = activity.getCore().getDocumentHolder().session.document;
        int topIndex;
        int bottomIndex;
        if (forward) {

            topIndex = previousVisibleIndex(slideIndex);
            bottomIndex = slideIndex;
        } else {

            topIndex = slideIndex;
            bottomIndex = nextVisibleIndex(slideIndex);
        }

        currentSlide = doc.getSlide(topIndex);
        nextSlide = doc.getSlide(bottomIndex);
    }

    /**
     * Paints the colour over the slide view's shared frame bitmap and returns that same bitmap
     * rather than a new one; callers copy it when they need their own.
     */
    Bitmap createColorBitmap(int a, int r, int g, int b) {
        Bitmap bitmap = activity.getSlideShowView().getFrameBitmap();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(a, r, g, b);
        return bitmap;
    }

    /**
     * Draws the slide's picture, scaled, into the shared frame bitmap. Without a picture it
     * returns a newly fetched full image instead. With a null slide or a null frame bitmap, it
     * returns the frame bitmap untouched.
     */
    Bitmap captureSlide(Slide slide) {
        Bitmap bitmap = activity.getSlideShowView().getFrameBitmap();
        if (slide != null && bitmap != null) {
            SlidePicture pic = activity.getViewProvider().getPicture(
                    slide.getSlideId());
            if (pic != null) {

                Picture picture = pic.getPicture();
                Canvas canvas = new Canvas(bitmap);
                canvas.drawPicture(picture, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            } else {

                bitmap = SlideShowUtils.getSlideFullImage(activity, slide);
            }
        }

        return bitmap;
    }

    static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {

            bitmap.recycle();
        }
    }

    /**
     * Types in this range take the side transition path in goToSlide and the four-texture path in
     * the frame listener.
     */
    boolean isThreeDTransition() {
        boolean is3D;
        switch (transitionType) {
            // Types 49 to 55 are the 3D side transitions, one for each of the 7 rows of kindTable
            // in goToSlide.
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                is3D = true;
                break;
            default:
                is3D = false;
                break;
        }

        return is3D;
    }

    /**
     * Clears the per-transition state, so the next frame builds textures again and listeners are
     * notified again.
     */
    private void reset() {
        drawn = false;
        transitionType = 0;
        hidden = false;
        slideSwitched = false;
    }

    /**
     * The forward argument goes only to the engine, while resolveSlides uses the field. An index
     * with no slide does nothing.
     */
    void goToSlide(int slideIndex, boolean forward) {
        Slide slide = activity.getCore().getDocumentHolder().session.document.getSlide(slideIndex);
        if (slide != null) {
            activity.getSlideShowView().prepareTransition();

            int slideId = slide.slideId;
            com.tf.show.doc.SlideTransition transition = slideInfoProvider.getTransition(slideId);
            // Without a ready engine, a view, or a transition of non-zero type, the slide plays
            // directly and the overlay is hidden.
            if (!ready
                    || surfaceView == null
                    || transition == null
                    || !isTransitionEnabled(slideId)) {
                activity.getSlideShowView().setFrameBitmap(null);
                activity.getSlideShowController().playCurrentSlide();
                postOverlayVisibility(false);
                return;
            }

            transitionType = slideInfoProvider.getType(transition);
            float duration = slideInfoProvider.getDuration(transition);
            int direction = slideInfoProvider.getDirection(transition);

            // 3D: face 0 gets kind 2 and option 4096, and face 1 gets the kind from kindTable and
            // the transition direction. The textures start null and are filled by the frame
            // listener's first frame.
            if (isThreeDTransition()) {

                com.lordedor.sidetransition.SideTransitionParams params = sideTransitionParams;
                int[] faceKinds = new int[2];
                int[] faceOptions = new int[2];
                // face kinds of the 3D transitions, indexed from transition type 49
                int[][] kindTable = {{6, 1}, {56, 1}, {42, 1}, {57, 1}, {10, 11}, {7, 1}, {24, 9}};
                com.lordedor.pansy3d.engine.resourcemanager.Texture[] textures = {null, null, null, null};
                faceKinds[0] = 2;
                faceOptions[0] = 4096;
                // Only the first column of the row is read: type 53 gives row 4, {10, 11}, so face
                // 1 gets kind 10.
                faceKinds[1] = kindTable[transitionType - 49][0];
                faceOptions[1] = direction;
                com.lordedor.pansy3d.engine.model.TransitionModel model = pansy3d.engine.getActiveTransition();
                com.lordedor.pansy3d.engine.model.Face[] faces = new com.lordedor.pansy3d.engine.model.Face[2];
                int textureIndex = 0;
                int faceIndex = 0;
                // textureIndex takes the values 0 and 2, so faces 0 and 1 get pairs 0-1 and 2-3 of
                // the array and kinds faceKinds[0] and faceKinds[1].
                while (textureIndex < 4) {
                    com.lordedor.pansy3d.engine.model.Face face = new com.lordedor.pansy3d.engine.model.Face();
                    face.setTextures(textures[textureIndex], textures[textureIndex + 1]);
                    face.kind = faceKinds[textureIndex / 2];
                    face.option = faceOptions[textureIndex / 2];
                    faces[faceIndex] = face;
                    textureIndex += 2;
                    faceIndex++;
                }
                // The faces go on the active transition model, while the start call goes to the
                // transition manager's current transition.
                if (model != null) {
                    if (model.faces != null) {
                        model.faces = null;
                    }
                    model.faces = faces;
                }
                com.lordedor.pansy3d.engine.Engine engine = pansy3d.engine;
                com.lordedor.pansy3d.engine.model.TransitionModel current =
                        engine.transitionManager.getCurrentTransition();
                // With no current transition, nothing is rendered, but the overlay is still posted
                // as visible.
                if (current != null) {
                    current.startSideTransition(forward, duration, transitionCallback);
                    engine.surfaceView.requestRender();
                }
            } else {

                com.lordedor.pansy3d.engine.Engine engine = pansy3d.engine;
                com.lordedor.pansy3d.engine.model.TransitionModel current =
                        engine.transitionManager.getCurrentTransition();
                if (current != null) {
                    current.startTransition(
                            transitionType,
                            direction,
                            forward,
                            duration,
                            transitionCallback);
                    engine.surfaceView.requestRender();
                }
            }

            postOverlayVisibility(true);
        }
    }

    /**
     * Built in the constructor and passed to every transition start.
     */
    private com.lordedor.sidetransition.TransitionCallback transitionCallback;
    
    /**
     * 리스너를 등록한다
     * 
     * @param l 리스널
     */
    public final void addListener(TransitionListener l) {
        // Listeners are kept in order of registration; duplicates are allowed and are notified
        // once for each registration.
        listeners.add(l);
    }

    /**
     * Type 0 means no transition; both goToSlide and the frame listener skip transitions by this
     * test.
     */
    boolean isTransitionEnabled(int slideId) {
        com.tf.show.doc.SlideTransition transition = slideInfoProvider.getTransition(slideId);
        return slideInfoProvider.getType(transition) != 0;
    }

    /**
     * Defers updateVisibility to the activity's handler; the call is dropped if release has
     * cleared pansy3d by then.
     */
    void postOverlayVisibility(final boolean visible) {
        activity.getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (pansy3d != null) {
                    updateVisibility(visible);
                }
            }
        });
    }

    /**
     * Stores the argument in hidden, then toggles the engine's GL view only when the controller's
     * view is VISIBLE and the argument is false, or GONE and the argument is true. A true argument
     * makes it VISIBLE and a false one GONE.
     */
    void updateVisibility(boolean hidden) {
        this.hidden = hidden;
        if (surfaceView == null || pansy3d == null) {
            return;
        }

        try {
            if ((surfaceView.getVisibility() == View.VISIBLE && !hidden)
                    || (surfaceView.getVisibility() == View.GONE && hidden)) {

                pansy3d.engine.surfaceView.setVisibility(hidden ? View.VISIBLE : View.GONE);
                com.lordedor.pansy3d.engine.Engine engine = pansy3d.engine;
                // Resizes the engine surface to the slide view's current size.
                engine.surfaceView.surfaceChanged(engine.surfaceView.getHolder(), 0,
                        activity.getSlideShowView().getWidth(),
                        activity.getSlideShowView().getHeight());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // post operation
        if (!hidden) {
            // When the argument is false, the slide count and the slide images are refreshed
            // afterwards on the activity.
            activity.post(new Runnable() {

                @Override
                public void run() {
                    int slideCount = activity.getCore().getDocumentHolder().session.getSlideCount();
                    activity.showSlideCount(slideCount);

                    activity.getSlideShowView().refreshImages();
                }
            });
        }
    }
}
