package com.tf.thinkdroid.show.animation;

import android.os.Build;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.SlideNotePreviewAction;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

/**
 * Keys in controllers: 0 transition, 1 hyperlink, 2 media, 3 notepad, 4 view. The getters depend
 * on these keys.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SlideShowManager {

    protected SparseArray controllers;

    /** When false, the current slide is played right after moving to another slide. */
    public boolean autoAdvance;

    /** The index of slide we are currently on. */
    public int slideIndex;

    protected boolean animationEnabled;

    private ShowActivity activity;

    private View slideShowScreen;

    private SlideShowViewController slideShowViewController;

    /**
     * Constructor
     *
     * @param aActivity - The ShowActivity that controls all MASs.
     */
    public SlideShowManager(ShowActivity aActivity) {

        controllers = new SparseArray();
        autoAdvance = true;
        animationEnabled = true;
        activity = aActivity;
        initControllers();
    }

    /** 
     * Initialize all MASs that control the slideshow.
     * This is called from the SlideShowManager Constructor.
     */
    private void initControllers() {

        // The map is created in the constructor and never cleared, so the later call from
        // startSlideShow does not rebuild it.
        if (controllers == null || controllers.size() == 0) {
            slideShowViewController = new SlideShowViewController(activity);
            controllers.put(4, slideShowViewController);

            SlideTransitionController transitionController = new SlideTransitionController(activity);
            controllers.put(0, transitionController);

            SlideShowPointerController pointerController =
                    new SlideShowPointerController(transitionController, slideShowViewController);
            // The pointer controller is not stored in the map; it gets transition events only as a
            // listener.
            transitionController.addListener(pointerController);

            SlideShowHyperLinkController slideShowHyperLinkController = new SlideShowHyperLinkController(activity);
            controllers.put(1, slideShowHyperLinkController);

            SlideShowMediaController mediaController = new SlideShowMediaController(activity);
            controllers.put(2, mediaController);

            // The activity must return an object that is both a SlideShowLifecycle and a
            // NotepadController, because getNoteController casts it.
            SlideShowLifecycle notePadController = this.activity.createNotePadController(); 
            controllers.put(3, notePadController);
        }
    }

    /**
     * Release all resources .
     */
    public final void releaseAll() {

        for (int i = 0; i < controllers.size(); i++) {
            // Each controller has its own try, so one failure does not stop the others from being
            // released.
            try {
                SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
                controller.onStop();
                controller.onResume();
                controller.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Go to the next slide by increasing the slide index and if not end of slideshow,
     * calling slideEntered for all MAS that care.
     */
    public final void goToNextSlide() {

        // Nothing moves on the last slide, but the timeout check at the end still runs.
        boolean isLastSlide = (slideIndex >= activity.getCore().getDocumentHolder().session.document.getSlideCount()-1) ? true : false;
        if (!(isLastSlide)) {

            Slide slide = activity.getActiveSlide();
            ShowDocSession document = activity.getCore().getDocumentHolder().session;

            // The next slide is found from the active slide's getIndex(), not from slideIndex + 1.
            int next = slide.getSlideIndex();
            Slide nextSlide = document.getSlide(next);
            
            /* lazy loading */
            if (nextSlide.empty && nextSlide.isLazyLoaded()) {
            	nextSlide.ensureContent();
            }

            /* release hyperlink and media MAS */
            releaseAnimationControllers();

            // Hyperlink and media controllers are released before slideIndex changes, so they hold
            // nothing from the old slide.
            slideIndex = next;

            if (activity.isPresenterMode()) {
                activity.setSlideShowNoteText();
            }

            for (int i = 0; i < controllers.size(); i++) {
                SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
                controller.onSlideSelected(slideIndex);
                controller.pause();
            }

            if (!autoAdvance) {
                playCurrentSlide();
            }

            int activeIndex = slide.getSlideIndex();

            //if previous slide is lazy loaded, load it.
            int prevSlideIndex = activeIndex - 1;
            if (prevSlideIndex >= 0) {
                Slide prevSlide = document.getSlide(prevSlideIndex);
                if (prevSlide.empty) {
                    prevSlide.ensureContent();
                }
            }

            //load the following slides up to the next lazy loaded one and load its images.
            int slideCount = document.document.getSlideCount();
            // Slides are loaded forward until the first lazy-loaded one, whose image is then
            // loaded, and the loop stops there.
            for (int nextNextSlideIndex = activeIndex + 1; nextNextSlideIndex < slideCount; nextNextSlideIndex++) {
                Slide nextNextSlide = document.getSlide(nextNextSlideIndex);
                if (nextNextSlide.empty) {
                    nextNextSlide.ensureContent();
                }
                
                if(nextNextSlide.isLazyLoaded()) {
                	activity.getViewProvider().ensureSlideLoaded(nextNextSlide.slideId, false, false);
                	break;
                }
            }

            activity.updateSlideShowNavigationState();
        }

        // Playback state 4 restarts the control fade-out timeout.
        if (activity.getSlideShowController().getNoteController().touchHandler.mode == 4) {
            activity.restartTimeOutWithFadeOut();
        }
    }

    /**
     * Go to the previous slide by decreasing the slide index and if not end of slideshow,
     * calling slideEntered for all MAS that care.
     */
    public final void goToPreviousSlide() {

        // Nothing moves on the first slide, but the timeout check still runs.
        boolean isFirstSlide = (slideIndex <= 0) ? true : false;

        if (!(isFirstSlide)) {
            Slide slide = activity.getActiveSlide();
            ShowDocSession document = activity.getCore().getDocumentHolder().session;

            int prev = slide.getSlideIndex();
            Slide prevSlide = document.getSlide(prev);
            
            /* lazy loading */
            if (prevSlide.empty) {
            	prevSlide.ensureContent();
            }

            /* release hyperlink and media MAS */
            releaseAnimationControllers();

            slideIndex = prev;

            if (activity.isPresenterMode()) {
                activity.setSlideShowNoteText();
            }

            for (int i = 0; i < controllers.size(); i++) {
                SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
                controller.onSlideSelected(slideIndex);
                // Going back calls unpause on each controller, while going forward calls pause.
                controller.unpause();
            }

            if (!autoAdvance) {
                playCurrentSlide();
            }

            activity.updateSlideShowNavigationState();
        }

        if (activity.getSlideShowController().getNoteController().touchHandler.mode == 4) {
            activity.restartTimeOutWithFadeOut();
        }
    }

    /**
	 * Release the HyperLink and Media Animation Controller
	 * to conserve memory
	 */
    private void releaseAnimationControllers() {

        for (int i = 0; i < controllers.size(); i++) {
            SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));

            // Only hyperlink and media controllers are released here. The view and transition
            // controllers keep their state between slides.
            if (controller instanceof SlideShowHyperLinkController || controller instanceof SlideShowMediaController) {
    			controller.release();
    		}
    	}
    }

    /**
     * Start all MAS by calling each of their respective start() methods.
     */
    public final void startAll() {

        for (int i = 0; i < controllers.size(); i++) {
            SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
        	// resumed is cleared before start, so media starts fresh.
        	if(controller instanceof SlideShowMediaController) {
    			((SlideShowMediaController)controller).resumed = false;
    		}
            controller.start();
        }

    }

    /**
     * Resume all MAS.
     */
    public final void resumeAll() {

        for (int i = 0; i < controllers.size(); i++) {
            SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
            controller.onResume();
        }
    }

    /**
     * Pause all MAS.
     */
    public final void pauseAll() {

        // This throws if start() has not run, because getSlideShowView is then null.
        getSlideShowView().setPause(true);
        /* pause all MAS */
        for (int i = 0; i < controllers.size(); i++) {
            SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
            controller.onStop();
        }
    }

    /*
     * Unpause the slideshow view.
     */
    public final void unpauseAll() {
        if (!activity.isPenWindow()) {
            // The system UI is hidden only on KitKat (API 19) and later, and never in a pen
            // window.
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                activity.hideSystemUI(activity.getWindow().getDecorView());
            }
        }
        for (int i = 0; i < controllers.size(); i++) {
            SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
            // pauseAll's onStop cleared the media controller's active flag; onResume is not the
            // counterpart here, as it pauses the videos and the transition engine.
            if (controller instanceof SlideShowMediaController) {
                ((SlideShowMediaController) controller).active = true;
            }
        }

        getSlideShowView().setPause(false);
    }

    /**
     * Return the slide transition controller, or null
     * if there is none.
     *
     * @return The Slide Transition Controller.
     */
    public final SlideTransitionController getTransitionController() {

        // These getters depend on the fixed keys set in initControllers.
        return (SlideTransitionController) controllers.get(0);
    }

    /**
     * Return the note controller.
     */
    public final NotepadController getNoteController() {
        return (NotepadController) controllers.get(3);
    }

    /***
     * Return the MAS that controls media shapes.
     * @return The Media MAS.
     */
    public final SlideShowMediaController getMediaController() {
        return (SlideShowMediaController) controllers.get(2);
    }

    /**
     * Return the slide found at index i in the MAS.
     *
     * @param i The index of the slide.
     * @return  The slide or null if there is none existing.
     */
    public final SlideTransition getSlideAt(int i) {

        if (getTransitionController() != null) {
            return getTransitionController().slideInfoProvider.getTransition(i);
        }
        return null;
    }

    /**
     * Return true if we are in the middle of a slide animation.
     *
     * @return  true if we are performing an animation.
     */
    public final boolean isAnimating() {
        if (getTransitionController() != null) {
            return getTransitionController().hidden;
        }
        return false;
    }


    /**
     * Return true if the note controller is showing a note.
     *
     * @return  true if a note is shown.
     */
    public final boolean isNoteShown() {
        if (getNoteController() != null) {
            return getNoteController().isToolbarShown();
        }
        return false;
    }

    /**
     * Notify the MAS about a change in note information.
     */
    public final void refreshNote() {
        getNoteController().triggerExit();
    }

    /**
     * Notify the MAS that the slide has changed.
     */
    public final void onSlideChanged(int currentSlideIndex) {
        getSlideShowView().pause();
        for (int i = 0; i < controllers.size(); i++) {
            SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
            controller.prepare();
        }
    }

    /**
     * This begins the slideshow controller.
     * It shows the slideshow screen, notifies all MAS of the starting slide
     * and starts them. When the native library can't be loaded, the Android
     * animation is used instead.
     */
    public final void startSlideShow() {
        // After a native failure, animationEnabled stays false, so later calls go straight to the
        // Android animation.
        if (animationEnabled) {
            try {
                initControllers();

                this.activity.restartTimeOutWithFadeOut();

                // The show begins at the core's current slide index.
                slideIndex = this.activity.getCore().currentSlide;

                slideShowScreen = activity.findViewById(R.id.show_ui_slideshow_screen);
                // The first time, the screen exists only as a ViewStub and is inflated here. Later
                // calls find the inflated view.
                if (slideShowScreen == null) {
                    slideShowScreen =  activity.findViewById(R.id.show_ui_slideshow_screen_stub);
                    slideShowScreen = ((ViewStub) slideShowScreen).inflate();
                }
                slideShowScreen.setVisibility(View.VISIBLE);

                // Every controller gets onSlideEntered before any of them is started.
                for (int i = 0; i < controllers.size(); i++) {
                    SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
                    controller.onSlideEntered(slideIndex);
                }

                /*
                 *  Start all MAS.
                 */
                for (int i = 0; i < controllers.size(); i++) {
                    SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
                    if (controller instanceof SlideShowMediaController) {
                        ((SlideShowMediaController) controller).resumed = false;
                    }
                    controller.start();
                }
            } catch (java.lang.UnsatisfiedLinkError e) {

                try {
                    SlideShowControls controls = (SlideShowControls) activity.findViewById(R.id.show_ui_slideshow_controls);
                    if (controls != null) {
                        controls.reset();
                    }

                    releaseAll();

                    /* fall back to the Android animation */
                    this.activity.runAndroidAnimation();
                    animationEnabled = false;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            this.activity.runAndroidAnimation();
        }

    }

    /**
     * Resume the slide animations.  We are in slideshow resume mode.
     */
    public final void playCurrentSlide() {
        if (slideShowViewController != null) {
            slideShowViewController.playSlide(0);
        }
    }

    /**
     * Whether a popup (the slide's note preview) is shown over the show.
     */
    public final boolean isPopupShowing() {
        Object action = activity.getAction(R.id.show_action_slideshow_note);
        return action instanceof SlideNotePreviewAction && ((SlideNotePreviewAction) action).isPopupShowing();
    }

    /**
     * Closes the popup shown over the show.
     */
    public final void dismissPopup() {
        Object action = activity.getAction(R.id.show_action_slideshow_note);
        if (action instanceof SlideNotePreviewAction) {
            ((SlideNotePreviewAction) action).dismissPopup();
        }
    }

    /**
     * Brings the show up to the presenter mode just set: the presenter's note text is filled in
     * and the slide is laid out and drawn again for the screen it is now shown on.
     */
    public final void updatePresentation() {
        if (activity.isPresenterMode()) {
            activity.setSlideShowNoteText();
        }
        SlideShowView view = getSlideShowView();
        if (view != null) {
            view.layoutSlide();
            view.setRenderDirty(true);
        }
    }

    /**
     * Get the current SlideShowView.
     *
     * @return  The current SlideShowView
     */
    public final SlideShowView getSlideShowView() {
        return slideShowViewController != null ? slideShowViewController.getSlideShowView() : null;
    }

    /**
     * Clear the pending state of the slide transition.
     */
    public final void clearPendingState() {

        SlideTransitionController transitionController = getTransitionController();
        if (transitionController.slideSwitched) {
            transitionController.postOverlayVisibility(false);
        }
    }

    public final void preloadMediaShapes() {
        for (int i = 0; i < controllers.size(); i++) {
            SlideShowLifecycle controller = (SlideShowLifecycle) controllers.get(controllers.keyAt(i));
            if (controller instanceof SlideShowMediaController) {
                SlideShowMediaController mediaController = (SlideShowMediaController) controller;
                ShowDoc showDocument = mediaController.activity.getCore().getDocumentHolder().session.document;

                for (int j = 0; j < showDocument.getSlideCount(); j++) {

                    Slide slide = showDocument.getSlide(j);
                    if (slide == null) {
                        // The scan stops at the first null slide; later slides are not checked.
                        break;
                    }

                    ShapeList shapeList = slide.getShapeList();

                    for (int k = 0; k < shapeList.getShapeCount(); k++) {
                        IShape shape = shapeList.getShape(k);
                        if (shape instanceof ShowMediaShape && !((ShowMediaShape) shape).getBooleanProperty(ShowMediaShape.LOADED)) {

                            Message msg = new Message();
                            // Message code 4 asks the media handler to load this shape.
                            msg.what = 4;
                            msg.obj = shape;
                            mediaController.handler.sendMessage(msg);
                        }
                    }
                }
                // Only the first media controller is used.
                break;
            }
        }
    }
}
